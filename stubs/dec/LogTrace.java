/*
 * Stand-in pentru dec.LogTrace din framework-ul DEC al ANAF (gazda care incarca validatoarele),
 * scris din ce apeleaza proiectul: scrie mesajul la iesirea de erori.
 */
package dec;

public final class LogTrace {
    private LogTrace() {
    }

    public static void log(String message, int level) {
        System.err.println("[DEC " + level + "] " + message);
    }
}
