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
import java.util.stream.Collectors;

// verificarea unui document asa cum o face exemplul (mitazo.Main)
public final class Verificare {
    private Verificare() {
    }

    public static String exemplu(String nume) throws IOException {
        return Files.readString(Path.of("examples", nume));
    }

    public static List<DECError> verifica(DECValidatorRoot validator, String xml, Info info) {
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
}
