/*
 * Stand-in pentru dec.DECTagCtx din framework-ul DEC al ANAF (gazda care incarca validatoarele),
 * scris din ce apeleaza proiectul: contextul unui tag. Acest stand-in nu il foloseste.
 */
package dec;

public class DECTagCtx {
    public DECTagCtx(String ctx, int id) {
    }
}
