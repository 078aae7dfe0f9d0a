/*
 * Tests the newer-format validator against its sample declaration. It covers a clean run with a
 * filled Info summary, and one edited case per rule, attribute and structure check. It also covers
 * the R31 boundary, and extraction that succeeds on a document whose later content is invalid.
 */
package mitazo.v1;

import static mitazo.Verificare.coduri;
import static mitazo.Verificare.exemplu;
import static mitazo.Verificare.extrage;
import static mitazo.Verificare.verifica;
import static mitazo.Verificare.verificaCazuri;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dec.Info;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatorImplTest {

    @Test
    void declaratieBunaFaraEroriCuRezumat() throws Exception {
        Info info = new Info();
        // Info is filled as a side effect of validation. The D177 and Beneficiar values are lists
        // holding one declaration and two beneficiaries.
        assertEquals(List.of(), verifica(new ValidatorImpl(), exemplu("d177_v1.xml"), info));
        assertEquals("2024", info._an);
        assertEquals("12", info._luna);
        assertEquals("18547290", info._cif);
        assertEquals("EXEMPLU SRL", info._denumire);
        assertEquals("10000", info._sumaControl);
        assertEquals(1, ((List<?>) info.getValue("D177")).size());
        assertEquals(2, ((List<?>) info.getValue("Beneficiar")).size());
    }

    @Test
    void fiecareRegulaIncalcataDaEroareaEi() throws Exception {
        String bun = exemplu("d177_v1.xml");
        // An empty replacement deletes the matched attribute. A case with two codes, such as
        // moving dataSfarsit back a year, must raise both R5 and R6.2.
        String[][] cazuri = {
            {"d_rec=\"0\"", "d_rec=\"1\"", "R2.1"},
            {"d_rec_notif=\"0\"", "d_rec_notif=\"1\"", "R2.11"},
            {"luna=\"12\"", "luna=\"11\"", "R4.1"},
            {"dataSfarsit=\"31.12.2024\"", "dataSfarsit=\"31.12.2023\"", "R5 R6.2"},
            {"dataInceput=\"01.01.2024\"", "dataInceput=\"01.01.2022\"", "R5.3"},
            {"dataSfarsit=\"31.12.2024\"", "dataSfarsit=\"30.12.2024\"", "R6"},
            {"dataInceput=\"01.01.2024\" dataSfarsit=\"31.12.2024\"", "dataInceput=\"01.07.2023\" dataSfarsit=\"31.03.2024\"", "R6.1"},
            {"sumaMax=\"10000\"", "sumaMax=\"6000\"", "R10.1"},
            {"sumaRest=\"5000\"", "sumaRest=\"0\"", "R12"},
            {"denC=", "denR=\"Reprezentant\" denC=", "R2.1"},
            {"contractB=\"12/2024\"", "", "R27"},
            {"tipB=\"1\"", "tipB=\"4\"", "RtipB"},
            {"RO48BTRL01301202925689XX", "DE89370400440532013000", "R30.1"},
            // cuiB dupa tipB: CNP pentru 3, CUI pentru 2
            {"tipB=\"2\"", "tipB=\"3\"", "ATRIBUT"},
            {"cuiB=\"12345674\"", "cuiB=\"1900101123457\"", "ATRIBUT"},
            // atribute: interval, necunoscut, lipsa, cifra de control CUI si IBAN, data
            {"an=\"2024\"", "an=\"2020\"", "ATRIBUT"},
            {"denC=", "necunoscut=\"1\" denC=", "ATRIBUT"},
            {"cif=\"18547290\"", "", "ATRIBUT"},
            {"cif=\"18547290\"", "cif=\"18547291\"", "ATRIBUT"},
            {"RO48BTRL01301202925689XX", "RO49BTRL01301202925689XX", "ATRIBUT"},
            {"dataInceput=\"01.01.2024\"", "dataInceput=\"2024-01-01\"", "ATRIBUT"},
            // structura: element necunoscut, D177 fara beneficiar, alt namespace
            {"<beneficiar ", "<alt ", "STRUCTURA"},
            {"declaratie:v1", "declaratie:v2", "STRUCTURA"},
        };
        // Every case starts from the unmodified document, so edits never carry over from one case
        // to the next.
        verificaCazuri(ValidatorImpl::new, bun, cazuri);
    }

    @Test
    void r31SumaBeneficiarilorPesteSumaRest() throws Exception {
        // Both beneficiaries are set to 600 against a sumaRest of 1000, so their sum of 1200
        // exceeds it.
        String xml = exemplu("d177_v1.xml").replace("sumaB=\"3000\"", "sumaB=\"600\"").replace("sumaB=\"2000\"", "sumaB=\"600\"")
                .replace("sumaRest=\"5000\"", "sumaRest=\"1000\"");
        assertTrue(coduri(verifica(new ValidatorImpl(), xml, new Info())).contains("R31"));
        // 500 + 500 = sumaRest: permis
        assertFalse(coduri(verifica(new ValidatorImpl(), xml.replace("\"600\"", "\"500\""), new Info())).contains("R31"));
    }

    @Test
    void extragereaCitestePerioadaSiSeOpresteDupaD177() throws Exception {
        // dupa tagul D177 documentul are erori, pe care extragerea nu le mai citeste
        String xml = exemplu("d177_v1.xml").replace("<beneficiar ", "<alt ");
        Info info = new Info();
        assertEquals(List.of(), extrage(new ValidatorImpl(), xml, info));
        assertEquals("2024", info._an);
        assertEquals("12", info._luna);
        assertEquals("12", info._perioada);
        assertNull(info._cif);
        // Extraction leaves the D177 value list unset while still filling an, luna and perioada.
        assertNull(info.getValue("D177"));
        // Full validation of the same edited document does report errors, while the extraction
        // above returned none.
        assertFalse(verifica(new ValidatorImpl(), xml, new Info()).isEmpty());
    }
}
