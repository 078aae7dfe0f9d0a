/*
 * Stand-in pentru dec.DECValidatorRoot din framework-ul DEC al ANAF (gazda care incarca
 * validatoarele), scris din ce apeleaza proiectul: citeste documentul XML cu SAX din JDK,
 * verifica structura dupa tabelele de taguri, apeleaza metodele validatorului, ofera cititorii
 * de atribute si aduna erorile pentru apelant.
 */
package dec;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot {
    public Info _info;
    // 1: se extrag doar valorile perioadei; validatorul pune 2 dupa tagul principal
    public int _extractValuesFlag;
    public boolean _writeDB;
    public long _integerValue;
    public Date _dateValue;
    public boolean _attributeOK;

    private DECTag[] _tags;
    private DECTagStruct[] _struct;
    private String _namespace;
    private Object _params;
    private final List<DECError> _errors = new ArrayList<>();
    // elementele deschise, cel curent primul
    private final Deque<Element> _stack = new ArrayDeque<>();
    private Locator _locator;
    // numele atributelor cerute de cititori intre initializeAtribList si finalizeAttribCheck
    private Set<String> _attribNames = new HashSet<>();

    private static final class Element {
        final int _id;
        final String _path;
        final int _line;
        final Map<String, String> _attrs = new LinkedHashMap<>();
        final int[] _counts;

        Element(int id, String path, int line, int tagCount) {
            _id = id;
            _path = path;
            _line = line;
            _counts = new int[tagCount];
        }
    }

    // extragerea se opreste dupa tagul principal
    private static final class StopException extends SAXException {
    }

    protected void init(DECTag[] tags, DECTagCtx[] tagCtx, DECTagStruct[] struct, String[] groupNames,
            String namespace) {
        _tags = tags;
        _struct = struct;
        _namespace = namespace;
    }

    public abstract void initializareDocument();

    public abstract int validareStartTag(int id);

    public abstract int validareEndTag(int id);

    public abstract void finalizareDocument(Info info);

    protected abstract DECDbAccessRoot getDbAccess();

    protected abstract void endDeclaratie(int cod);

    // partea gazdei: extrage doar perioada (an, luna) in info
    public List<DECError> extractValues(InputStream xml, Info info, Object params) {
        return run(xml, info, params, 1, null);
    }

    // partea gazdei: verifica documentul; cu o conexiune il si scrie in baza de date
    public List<DECError> validate(InputStream xml, Info info, Object params, Connection connection) {
        return run(xml, info, params, 0, connection);
    }

    private List<DECError> run(InputStream xml, Info info, Object params, int flag, Connection connection) {
        _errors.clear();
        _stack.clear();
        _info = info;
        _params = params;
        _extractValuesFlag = flag;
        _writeDB = false;
        try {
            if (connection != null) {
                String err = getDbAccess().connectDB(connection);
                if (err != null) {
                    addError(1, "DB", "conexiune", err);
                    return new ArrayList<>(_errors);
                }
                _writeDB = true;
            }
            initializareDocument();
            parse(xml);
            finalizareDocument(info);
        } catch (RuntimeException ex) {
            addError(1, "EXCEPTIE", "", "Eroare in validator: " + ex);
        }
        if (_writeDB) {
            endDeclaratie(_errors.size());
        }
        return new ArrayList<>(_errors);
    }

    private void parse(InputStream xml) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(xml, new Handler());
        } catch (StopException ex) {
            // extragere incheiata
        } catch (SAXParseException ex) {
            addError(1, "XML", "linia " + ex.getLineNumber(), "Document XML invalid: " + ex.getMessage());
        } catch (SAXException | IOException | ParserConfigurationException ex) {
            addError(1, "XML", "", "Documentul nu poate fi citit: " + ex);
        }
    }

    private final class Handler extends DefaultHandler {
        @Override
        public void setDocumentLocator(Locator locator) {
            _locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            Element parent = _stack.peek();
            DECTag tag = null;
            for (DECTag t : _tags) {
                if (t._name.equals(localName) && _namespace.equals(uri)) {
                    tag = t;
                }
            }
            boolean skipped = parent != null && parent._id < 0; // sub un element respins
            boolean ok = !skipped && tag != null && tag._root == (parent == null)
                    && (parent == null || structOf(tag._id)._parent == parent._id);
            int index = ok && parent != null ? ++parent._counts[tag._id] : 1;
            Element e = new Element(ok ? tag._id : -1,
                    (parent == null ? "" : parent._path) + "/" + localName + (parent == null ? "" : "[" + index + "]"),
                    _locator == null ? 0 : _locator.getLineNumber(), _tags.length);
            for (int i = 0; i < atts.getLength(); i++) {
                if (atts.getURI(i).isEmpty()) {
                    e._attrs.put(atts.getLocalName(i), atts.getValue(i));
                }
            }
            _stack.push(e);
            if (skipped) {
                return;
            }
            if (!ok) {
                addError(1, "STRUCTURA", "", fillParams("Elementul @0@ (namespace @1@) nu este permis aici",
                        new Object[] {localName, uri}));
                return;
            }
            DECTagStruct s = structOf(tag._id);
            if (index > s._max) {
                addError(1, "STRUCTURA", "", fillParams("Elementul @0@ poate aparea de cel mult @1@ ori",
                        new Object[] {localName, s._max}));
            }
            validareStartTag(tag._id);
            if (_extractValuesFlag == 2) {
                throw new StopException();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            Element e = _stack.peek();
            if (e._id >= 0) {
                for (DECTagStruct s : _struct) {
                    if (s._parent == e._id && e._counts[s._id] < s._min) {
                        addError(1, "STRUCTURA", "", fillParams("Elementul @0@ trebuie sa contina cel putin @1@ @2@",
                                new Object[] {localName, s._min, nameOf(s._id)}));
                    }
                }
                validareEndTag(e._id);
            }
            _stack.pop();
        }
    }

    private DECTagStruct structOf(int id) {
        for (DECTagStruct s : _struct) {
            if (s._id == id) {
                return s;
            }
        }
        throw new IllegalStateException("Tag fara structura: " + id);
    }

    private String nameOf(int id) {
        for (DECTag t : _tags) {
            if (t._id == id) {
                return t._name;
            }
        }
        return String.valueOf(id);
    }

    public Object getParams() {
        return _params;
    }

    public String getXmlContext() {
        Element e = _stack.peek();
        return e == null ? "" : e._path + " (linia " + e._line + ")";
    }

    public String adjustString(String text) {
        return text == null ? "" : text.trim();
    }

    public void addError(int type, String code, String context, String message) {
        _errors.add(new DECError(type, code, context == null || context.isEmpty() ? getXmlContext() : context,
                message));
    }

    public String fillParams(String text, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            text = text.replace("@" + i + "@", String.valueOf(values[i]));
        }
        return text;
    }

    //---------------------------------------------------------------------------
    // atributele elementului curent

    @SuppressWarnings("unchecked")
    public void initializeAtribList(Object list) {
        _attribNames = list == null ? new HashSet<>() : (Set<String>) list;
    }

    // raporteaza atributele pe care nu le-a cerut niciun cititor; lista ramane la obiectul de date
    public Object finalizeAttribCheck() {
        for (String name : _stack.peek()._attrs.keySet()) {
            if (!_attribNames.contains(name)) {
                addError(1, "ATRIBUT", "", fillParams("Atributul @0@ nu este permis", new Object[] {name}));
            }
        }
        return _attribNames;
    }

    private String attribute(String name, int required) {
        _attribNames.add(name);
        String value = _stack.isEmpty() ? null : _stack.peek()._attrs.get(name);
        _attributeOK = value != null;
        _integerValue = 0;
        _dateValue = null;
        if (value == null && required == 1) {
            addError(1, "ATRIBUT", "", fillParams("Atributul @0@ este obligatoriu", new Object[] {name}));
        }
        return value;
    }

    private String check(String name, String value, boolean ok, String rule) {
        if (value != null && !ok) {
            _attributeOK = false;
            addError(1, "ATRIBUT", "", fillParams("Atributul @0@ (@1@) " + rule, new Object[] {name, value}));
        }
        return value;
    }

    // type 3: data zz.ll.aaaa; type 4: text de cel mult maxLen caractere
    public String nextAttribute(String name, int maxLen, int type, int required) {
        String value = attribute(name, required);
        if (value == null) {
            return null;
        }
        if (type == 3) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            format.setLenient(false);
            try {
                _dateValue = value.matches("\\d{2}\\.\\d{2}\\.\\d{4}") ? format.parse(value) : null;
            } catch (ParseException ex) {
                _dateValue = null;
            }
            return check(name, value, _dateValue != null, "trebuie sa fie o data zz.ll.aaaa");
        }
        return check(name, value, value.length() <= maxLen, "are mai mult de " + maxLen + " caractere");
    }

    public String nextAttributeInInterval(long min, long max, String name, int a, int b, int required) {
        String value = attribute(name, required);
        if (value == null) {
            return null;
        }
        boolean ok = value.matches("-?\\d{1,18}");
        if (ok) {
            _integerValue = Long.parseLong(value);
            ok = _integerValue >= min && _integerValue <= max;
        }
        return check(name, value, ok, "trebuie sa fie un numar intreg intre " + min + " si " + max);
    }

    public String nextAttributeAsCui(String name, int required) {
        String value = attribute(name, required);
        return check(name, value, value != null && isCui(value), "nu este un CUI valid");
    }

    public String nextAttributeAsCnp(String name, int required) {
        String value = attribute(name, required);
        return check(name, value, value != null && isCnp(value), "nu este un CNP valid");
    }

    public String nextAttributeAsCif(String name, int required) {
        String value = attribute(name, required);
        return check(name, value, value != null && (isCui(value) || isCnp(value)), "nu este un CUI sau CNP valid");
    }

    public String nextAttributeEmail(String name, int maxLen, int required) {
        String value = attribute(name, required);
        return check(name, value, value != null && value.length() <= maxLen
                && value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "nu este o adresa de email valida");
    }

    public String nextAttributeIban(String name, int required) {
        String value = attribute(name, required);
        return check(name, value, value != null && isIban(value), "nu este un IBAN valid");
    }

    // cifra de control: suma cifrelor inmultite cu 753217532 (aliniate la dreapta), * 10 % 11, 10 -> 0
    private static boolean isCui(String value) {
        if (!value.matches("\\d{2,10}")) {
            return false;
        }
        String key = "753217532";
        int n = value.length() - 1;
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (value.charAt(i) - '0') * (key.charAt(9 - n + i) - '0');
        }
        return sum * 10 % 11 % 10 == value.charAt(n) - '0';
    }

    // cifra de control: suma primelor 12 cifre inmultite cu 279146358279, % 11, 10 -> 1
    private static boolean isCnp(String value) {
        if (!value.matches("[1-9]\\d{12}")) {
            return false;
        }
        String key = "279146358279";
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (value.charAt(i) - '0') * (key.charAt(i) - '0');
        }
        int control = sum % 11 == 10 ? 1 : sum % 11;
        return control == value.charAt(12) - '0';
    }

    // cifrele de control IBAN: primele 4 caractere mutate la sfarsit, literele ca numere, modulo 97 = 1
    private static boolean isIban(String value) {
        if (!value.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        int mod = 0;
        for (char c : (value.substring(4) + value.substring(0, 4)).toCharArray()) {
            int digit = Character.digit(c, 36);
            mod = ((digit < 10 ? mod * 10 : mod * 100) + digit) % 97;
        }
        return mod == 1;
    }
}
