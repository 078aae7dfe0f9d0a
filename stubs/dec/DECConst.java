/*
 * Stand-in pentru dec.DECConst din framework-ul DEC al ANAF (gazda care incarca validatoarele),
 * scris din ce apeleaza proiectul.
 */
package dec;

public final class DECConst {
    public static final long LONG_0 = 0L;
    // cel mai mare numar de 15 cifre
    public static final long LONG_15 = 999_999_999_999_999L;

    private DECConst() {
    }
}
