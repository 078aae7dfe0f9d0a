/*
 * Stand-in pentru dec.Info din framework-ul DEC al ANAF (gazda care incarca validatoarele),
 * scris din ce apeleaza proiectul: rezumatul declaratiei completat de validator.
 */
package dec;

import java.util.HashMap;
import java.util.Map;

public class Info {
    public String _decName;
    public String _tipPerioada;
    public String _an;
    public String _luna;
    public String _perioada;
    public String _rec;
    public String _sumaControl;
    public String _cif;
    public String _denumire;
    public String _adresa;
    public String _telefon;
    public String _mail;
    public int _indexOfPair;

    private final Map<String, Object> _values = new HashMap<>();

    public void setValue(String name, Object value) {
        _values.put(name, value);
    }

    public Object getValue(String name) {
        return _values.get(name);
    }
}
