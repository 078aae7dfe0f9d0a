/*
 * Integration tests that validate sample declarations with a live PostgreSQL Connection, then
 * query the tables written during validation. The schema scripts load once per class, and the
 * tables are emptied before each test. scrie runs a validator on its own connection, and
 * interogare turns any result set into pipe-joined strings for exact comparison.
 */
package mitazo;

import static mitazo.Verificare.exemplu;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dec.DECError;
import dec.DECValidatorRoot;
import dec.Info;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// scrierea in PostgreSQL; adresa bazei din D177_DB_URL
class DbAccessImplTest {
    /**
     * Taken from the D177_DB_URL environment variable, with a local default database when it is
     * unset.
     */
    static final String URL = System.getenv().getOrDefault("D177_DB_URL",
            "jdbc:postgresql://localhost/postgres?user=postgres&password=postgres");

    /**
     * Runs once before all tests and executes the loader schema script and the error-table script.
     * Both paths are relative to the working directory.
     */
    @BeforeAll
    static void incarcaSchema() throws Exception {
        try (Connection con = DriverManager.getConnection(URL); Statement st = con.createStatement()) {
            st.execute(Files.readString(Path.of("src/main/resources/d177_loader.sql")));
            st.execute(Files.readString(Path.of("stubs/erori_auto.sql")));
        }
    }

    @BeforeEach
    void golesteTabelele() throws Exception {
        // Emptying the beneficiary, declaration and error tables keeps each test's row counts
        // independent. interogare collects nothing here, because TRUNCATE returns no result set.
        interogare("TRUNCATE d177_loader.beneficiar, d177_loader.d177, dec.erori_auto");
    }

    static List<DECError> scrie(DECValidatorRoot validator, String xml) throws Exception {
        try (Connection con = DriverManager.getConnection(URL)) {
            // try-with-resources closes the Connection as soon as validate returns.
            return validator.validate(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new Info(),
                    new Parameters(), con);
        }
    }

    static List<String> interogare(String sql) throws Exception {
        List<String> randuri = new ArrayList<>();
        try (Connection con = DriverManager.getConnection(URL); Statement st = con.createStatement()) {
            // execute returns true only when a result set is produced. Columns are read 1-based
            // and joined with |, and a SQL NULL becomes the text null, as in the expected
            // beneficiary rows.
            if (st.execute(sql)) {
                ResultSet rs = st.getResultSet();
                while (rs.next()) {
                    List<String> rand = new ArrayList<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        rand.add(rs.getString(i));
                    }
                    randuri.add(String.join("|", rand));
                }
            }
        }
        return randuri;
    }

    /**
     * Ordering by beneficiary id fixes the order the expected lists compare against.
     */
    static final String BENEFICIARI = "SELECT b.tipB, b.cuiB, b.ibanB, b.sumaB, b.acord FROM d177_loader.beneficiar b"
            + " JOIN d177_loader.d177 d ON d.id = b.id_d177 ORDER BY b.id";

    @Test
    void v1ScrieDeclaratiaSiBeneficiarii() throws Exception {
        assertEquals(List.of(), scrie(new mitazo.v1.ValidatorImpl(), exemplu("d177_v1.xml")));
        assertEquals(List.of("0|2024|12|18547290|EXEMPLU SRL|5000|1|0|0"), interogare(
                "SELECT d_rec, an, luna, cif, denC, sumaRest, tipPlatitor, d_rec_notif, nr_erori FROM d177_loader.d177"));
        assertEquals(List.of("1|14841550|RO48BTRL01301202925689XX|3000|1",
                "2|12345674|RO18RNCB0082044465210001|2000|null"), interogare(BENEFICIARI));
    }

    @Test
    void v0ScrieDeclaratiaSiBeneficiarii() throws Exception {
        assertEquals(List.of(), scrie(new mitazo.v0.ValidatorImpl(), exemplu("d177_v0.xml")));
        // The older format rejects d_rec_notif and acord as attributes, so those values are
        // expected as null.
        assertEquals(List.of("2024|18547290|2|null|0"),
                interogare("SELECT an, cif, tipPlatitor, d_rec_notif, nr_erori FROM d177_loader.d177"));
        assertEquals(List.of("1|14841550|RO48BTRL01301202925689XX|3000|null",
                "2|12345674|RO18RNCB0082044465210001|2000|null"), interogare(BENEFICIARI));
    }

    @Test
    void numarulDeEroriEsteInregistrat() throws Exception {
        List<DECError> erori = scrie(new mitazo.v1.ValidatorImpl(),
                exemplu("d177_v1.xml").replace("sumaRest=\"5000\"", "sumaRest=\"0\"").replace("tipPlatitor=\"1\"", "tipPlatitor=\"2\""));
        // nr_erori must equal the number of errors returned by the same run, whatever that count
        // is.
        assertEquals(List.of("0|2|" + erori.size()),
                interogare("SELECT sumaRest, tipPlatitor, nr_erori FROM d177_loader.d177"));
    }

    @Test
    void esecLaFinalizareEsteInregistratPrinInsertErrorAuto() throws Exception {
        // fara tag D177 nu exista declaratie de finalizat
        scrie(new mitazo.v0.ValidatorImpl(), "<D178 xmlns=\"mfp:anaf:dgti:d177:declaratie:v1\"/>");
        // The expected header is the only row in dec.erori_auto after this input.
        assertEquals(List.of("TErrEndDec"), interogare("SELECT header FROM dec.erori_auto"));
    }
}
