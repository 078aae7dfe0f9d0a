/*
 * Stand-in pentru dec.DECTag din framework-ul DEC al ANAF (gazda care incarca validatoarele),
 * scris din ce apeleaza proiectul: un tag al declaratiei.
 */
package dec;

public class DECTag {
    final String _name;
    final int _id;
    final boolean _root;

    // min si max sunt repetate in DECTagStruct, de unde le citeste acest stand-in
    public DECTag(String name, int id, int min, int max, boolean root) {
        _name = name;
        _id = id;
        _root = root;
    }
}
