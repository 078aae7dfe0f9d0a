/*
 * Runs a chosen validator version over an XML file from the command line. The file is opened
 * twice: extractValues first fills Info with the period, then validate reads a fresh stream with
 * the same Info and Parameters and returns the error list. With a JDBC URL as third argument a
 * connection is passed to validate; otherwise the extracted values are printed. The exit code is 0
 * without errors, 1 with errors and 2 for missing arguments.
 */
package mitazo;

import dec.DECError;
import dec.DECValidatorRoot;
import dec.Info;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

/**
 * Exemplu: face partea gazdei (framework-ul DEC) pentru un fisier D177.
 * Utilizare: Main v0|v1 fisier.xml [url-jdbc]
 */
public class Main {

    /**
     * Each call builds a new instance, so main can swap in a fresh validator; any other version
     * string throws IllegalArgumentException.
     */
    static DECValidatorRoot validator(String versiune) {
        switch (versiune) {
        case "v0": return new mitazo.v0.ValidatorImpl();
        case "v1": return new mitazo.v1.ValidatorImpl();
        default: throw new IllegalArgumentException("Versiune necunoscuta: " + versiune);
        }
    }

    static int numar(Info info, String nume) {
        Object lista = info.getValue(nume);
        // Returns 0 when nothing is stored under the name; any other value must be a List, or the
        // cast throws ClassCastException.
        return lista == null ? 0 : ((List<?>) lista).size();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Utilizare: Main v0|v1 <fisier.xml> [url-jdbc]");
            System.exit(2);
        }
        DECValidatorRoot validator = validator(args[0]);
        Info info = new Info();
        Parameters params = new Parameters();

        // extragerea perioadei, fara verificare
        try (InputStream in = new FileInputStream(args[1])) {
            validator.extractValues(in, info, params);
        }
        System.out.println("Perioada: an=" + info._an + ", luna=" + info._luna);

        if (args.length > 2) {
            // scrierea in baza de date, cu un validator nou
            validator = validator(args[0]);
        }
        List<DECError> erori;
        // Without a URL the connection is null, which try-with-resources skips when closing.
        try (Connection con = args.length > 2 ? DriverManager.getConnection(args[2]) : null;
             InputStream in = new FileInputStream(args[1])) {
            erori = validator.validate(in, info, params, con);
        }
        for (DECError e : erori) {
            System.out.println("Eroare " + e);
        }
        System.out.println("Numar erori: " + erori.size());
        if (args.length > 2) {
            System.out.println("Scris in baza de date, endDeclaratie(" + erori.size() + ")");
        } else {
            System.out.println("Declaratie: " + info._decName + ", an=" + info._an + ", luna=" + info._luna
                    + ", d_rec=" + info._rec + ", cif=" + info._cif + ", denumire=" + info._denumire
                    + ", sumaControl=" + info._sumaControl + ", adresa=" + info._adresa
                    + ", telefon=" + info._telefon + ", email=" + info._mail);
            System.out.println("Inregistrari D177: " + numar(info, "D177") + ", beneficiari: " + numar(info, "Beneficiar"));
        }
        System.exit(erori.isEmpty() ? 0 : 1);
    }
}
