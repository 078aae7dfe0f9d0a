/*
 * Tests the older-format validator on its sample declaration, whose tipPlatitor is 2. A clean run
 * fills the Info summary, single-attribute edits produce their rule codes, and extraction reads
 * only the period.
 */
package mitazo.v0;

import static mitazo.Verificare.exemplu;
import static mitazo.Verificare.extrage;
import static mitazo.Verificare.verifica;
import static mitazo.Verificare.verificaCazuri;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dec.Info;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatorImplTest {

    @Test
    void declaratieBunaCuTipPlatitor2FaraEroriCuRezumat() throws Exception {
        Info info = new Info();
        assertEquals(List.of(), verifica(new ValidatorImpl(), exemplu("d177_v0.xml"), info));
        assertEquals("2024", info._an);
        assertEquals("18547290", info._cif);
        assertEquals("10000", info._sumaControl);
        assertEquals(1, ((List<?>) info.getValue("D177")).size());
        assertEquals(2, ((List<?>) info.getValue("Beneficiar")).size());
    }

    @Test
    void reguliLeFormatuluiVechi() throws Exception {
        String bun = exemplu("d177_v0.xml");
        // d_rec_notif and acord exist only in the newer format, so, like tipPlatitor 3 outside its
        // 1..2 interval, they give ATRIBUT. tipB 3 raises R2.1 because Beneficiar rejects tipB 3
        // when tipPlatitor is 2. A sumaRest of 4999 falls 1 below the 3000 + 2000 beneficiary
        // total, giving R31.
        String[][] cazuri = {
            {"luna=\"12\"", "luna=\"12\" d_rec_notif=\"0\"", "ATRIBUT"},
            {"sumaB=\"3000\"", "sumaB=\"3000\" acord=\"1\"", "ATRIBUT"},
            {"tipPlatitor=\"2\"", "tipPlatitor=\"3\"", "ATRIBUT"},
            {"dataInceput=\"01.01.2024\"", "dataInceput=\"01.02.2024\"", "R5.1"},
            {"dataSfarsit=\"31.12.2024\"", "dataSfarsit=\"30.12.2024\"", "R5.2"},
            {"tipB=\"2\" cuiB=\"12345674\"", "tipB=\"3\" cuiB=\"1900101123457\"", "R2.1"},
            {"sumaRest=\"5000\"", "sumaRest=\"4999\"", "R31"},
        };
        verificaCazuri(ValidatorImpl::new, bun, cazuri);
        // R6.1: tipPlatitor 1, inceput in an-1 si perioada mai scurta de un an
        verificaCazuri(ValidatorImpl::new, bun.replace("tipPlatitor=\"2\"", "tipPlatitor=\"1\""), new String[][] {
            {"dataInceput=\"01.01.2024\" dataSfarsit=\"31.12.2024\"", "dataInceput=\"01.07.2023\" dataSfarsit=\"31.03.2024\"", "R6.1"}});
    }

    @Test
    void extragereaCitestePerioada() throws Exception {
        Info info = new Info();
        assertEquals(List.of(), extrage(new ValidatorImpl(), exemplu("d177_v0.xml").replace("<beneficiar ", "<alt "), info));
        assertEquals("2024", info._an);
        assertEquals("12", info._perioada);
        // D177.checkTag reads cif only after the extraction early return, and the test expects it
        // unset.
        assertNull(info._cif);
    }
}
