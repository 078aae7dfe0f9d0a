/*
 * Stand-in pentru dec.DECTagStruct din framework-ul DEC al ANAF (gazda care incarca validatoarele),
 * scris din ce apeleaza proiectul: de cate ori (min..max) apare tagul id sub parintele sau.
 */
package dec;

public class DECTagStruct {
    final int _min;
    final int _max;
    final int _parent;
    final int _id;

    public DECTagStruct(int min, int max, int parent, int next, int firstChild, int id) {
        _min = min;
        _max = max;
        _parent = parent;
        _id = id;
    }
}
