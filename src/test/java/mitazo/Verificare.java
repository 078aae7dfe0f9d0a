/*
 * Test helpers that pass an XML string to a validator as UTF-8 bytes. verifica runs full
 * validation without a database connection, and extrage runs value extraction only. verificaCazuri
 * edits a known-good document once per case and asserts that the expected error codes appear.
 */
package mitazo;

import dec.DECError;
import dec.DECValidatorRoot;
import dec.Info;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

// verificarea unui document asa cum o face exemplul (mitazo.Main)
public final class Verificare {
    private Verificare() {
    }

    public static String exemplu(String nume) throws IOException {
        return Files.readString(Path.of("examples", nume));
    }

    public static List<DECError> verifica(DECValidatorRoot validator, String xml, Info info) {
        // The connection is null here, so these runs check the document without touching a
        // database.
        return validator.validate(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), info,
                new Parameters(), null);
    }

    public static List<DECError> extrage(DECValidatorRoot validator, String xml, Info info) {
        return validator.extractValues(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), info,
                new Parameters());
    }

    public static List<String> coduri(List<DECError> erori) {
        return erori.stream().map(e -> e._cod).collect(Collectors.toList());
    }

    // fiecare caz: text inlocuit in declaratia buna, inlocuitorul, codurile de eroare asteptate
    public static void verificaCazuri(Supplier<DECValidatorRoot> validator, String bun, String[][] cazuri) {
        for (String[] caz : cazuri) {
            // Each case gets a new validator, and String.replace changes every occurrence of
            // caz[0]. The check is containment, so extra codes do not fail a case, while each
            // space-separated code in caz[2] must be present.
            List<String> coduri = coduri(verifica(validator.get(), bun.replace(caz[0], caz[1]), new Info()));
            for (String cod : caz[2].split(" ")) {
                assertTrue(coduri.contains(cod), caz[1] + ": lipseste " + cod + " din " + coduri);
            }
        }
    }
}
