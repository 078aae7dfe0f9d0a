/*
 * Stand-in din framework-ul DEC al ANAF (gazda care incarca validatoarele): o eroare gasita
 * la verificarea unui document, asa cum o primeste apelantul.
 */
package dec;

public class DECError {
    public final int _tip;
    public final String _cod;
    public final String _context;
    public final String _mesaj;

    public DECError(int tip, String cod, String context, String mesaj) {
        _tip = tip;
        _cod = cod;
        _context = context;
        _mesaj = mesaj;
    }

    @Override
    public String toString() {
        return _cod + " [" + _context + "] " + _mesaj;
    }
}
