/*
 * Validates the single D177 root tag of the older declaration format. checkTag reads each
 * attribute in a fixed order through the shared ValidatorImpl, storing its text, parsed value and
 * ok flag in fields. aggregation then applies the cross-field rules to those fields and adds coded
 * errors to the same validator. The sigmaB total is increased by each Beneficiar child's
 * aggregation, through its _parent cast, so R31 sees only the amounts added before this
 * aggregation runs. initialization resets every field, and in extraction mode checkTag stops after
 * the period attributes.
 */
package mitazo.v0;

import dec.DECConst;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class D177 extends DataObjectRoot{

    /**
     * A TAG_COUNT of 1 gives DataObjectRoot one slot in _attribFullList, indexed by codTag, so
     * startValidation and endValidation only accept codTag 0 for this class.
     */
    public static final int TAG_COUNT = 1;
    //constantele pentru fiecare tag al aplicatiei: intID si context ID

  public static final int ID_INT_D177 = 0;

  public static final int ID_INT_D177_0 = 0;
  public final static String CTX_D177_0 = "0";

    
  /**
   * Running total of beneficiary sumaB values, compared with _sumaRest_f in R31. Only
   * initialization sets it back to 0, so without that call the totals of successive declarations
   * would add up.
   */
  long sigmaB;
  String data_sfarsit_calc;
  Date data_sfarsit_calc_date;


  /**
   * Each attribute keeps up to three fields: the raw text, a parsed value (_f) copied from the
   * validator's _integerValue or _dateValue, and the _attributeOK flag from that same read.
   */
  String _d_rec;
  long _d_rec_f;
  boolean _d_rec_ok;

  String _index;
  long _index_f;
  boolean _index_ok;

  String _an;
  long _an_f;
  boolean _an_ok;

  String _luna;
  long _luna_f;
  boolean _luna_ok;

  String _dataInceput;
  Date _dataInceput_f;
  boolean _dataInceput_ok;

  String _dataSfarsit;
  Date _dataSfarsit_f;
  boolean _dataSfarsit_ok;

  String _totalPlata_A;
  boolean _totalPlata_A_ok;

  String _cif;
  boolean _cif_ok;

  String _denC;
  boolean _denC_ok;

  String _sumaMax;
  long _sumaMax_f;
  boolean _sumaMax_ok;

  String _sumaAnt;
  long _sumaAnt_f;
  boolean _sumaAnt_ok;

  String _sumaRest;
  long _sumaRest_f;
  boolean _sumaRest_ok;

  String _adresaC;
  boolean _adresaC_ok;

  String _telC;
  boolean _telC_ok;

  /**
   * Read with 0 as the last argument, unlike the other interval attributes here, which pass 1.
   */
  String _tipPlatitor;
  long _tipPlatitor_f;
  boolean _tipPlatitor_ok;

  String _emailC;
  boolean _emailC_ok;

  String _denR;
  boolean _denR_ok;

  String _cifR;
  boolean _cifR_ok;

  String _adresaR;
  boolean _adresaR_ok;

  String _telR;
  boolean _telR_ok;

  String _emailR;
  boolean _emailR_ok;


  public D177(ValidatorImpl validator, DataObjectRoot parent)
  {
    super(validator, parent, TAG_COUNT);
  }


    /**
     * The value, parsed number and ok flag are copied from validator fields straight after each
     * read. The next read replaces those fields, so every copy must stay directly under its own
     * call, and all reads must stay between startValidation and endValidation.
     */
    public void checkTag(int codTag) {
        startValidation(codTag);

        // d_rec is limited to 0..1, and aggregation pairs it with index under rule R2.1.
        _d_rec = _validator.nextAttributeInInterval(0L, 1L, "d_rec", 0, 1,
        1);
        _d_rec_f = _validator._integerValue;
        _d_rec_ok = _validator._attributeOK;

        _index = _validator.nextAttribute("index", 20, 4, 0);
        _index_ok = _validator._attributeOK;

        // an and luna are range-checked here. With d_rec and index, they are the only attributes
        // read when values are only being extracted.
        _an = _validator.nextAttributeInInterval(2021L, 2100L, "an", 0, 1,
        1);
        _an_f = _validator._integerValue;
        _an_ok = _validator._attributeOK;

        _luna = _validator.nextAttributeInInterval(1L, 12L, "luna", 0, 1,
        1);
        _luna_f = _validator._integerValue;
        _luna_ok = _validator._attributeOK;

        // la extragerea valorilor sunt necesare doar atributele de mai sus
        if (_validator._extractValuesFlag == 1) {
            // This return also skips endValidation, so _attribFullList keeps its earlier entry for
            // this tag. Every field read below keeps its initialization value.
            return;
        }

        // This read fills _dateValue, which is copied on the next line. The raw string is kept as
        // well, because aggregation cuts it by character position in the dd.MM.yyyy layout.
        _dataInceput = _validator.nextAttribute("dataInceput", 0, 3, 1);
        _dataInceput_f = _validator._dateValue;
        _dataInceput_ok = _validator._attributeOK;

        _dataSfarsit = _validator.nextAttribute("dataSfarsit", 0, 3, 1);
        _dataSfarsit_f = _validator._dateValue;
        _dataSfarsit_ok = _validator._attributeOK;

        _totalPlata_A = _validator.nextAttribute("totalPlata_A", 200, 4, 1);
        _totalPlata_A_ok = _validator._attributeOK;

        _cif = _validator.nextAttributeAsCif("cif", 1);
        _cif_ok = _validator._attributeOK;

        _denC = _validator.nextAttribute("denC", 250, 4, 1);
        _denC_ok = _validator._attributeOK;

        // The three amounts share one DECConst interval. aggregation compares them in R10.1, R12
        // and R31.
        _sumaMax = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "sumaMax", 0, 1,
        1);
        _sumaMax_f = _validator._integerValue;
        _sumaMax_ok = _validator._attributeOK;

        _sumaAnt = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "sumaAnt", 0, 1,
        1);
        _sumaAnt_f = _validator._integerValue;
        _sumaAnt_ok = _validator._attributeOK;

        _sumaRest = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "sumaRest", 0, 1,
        1);
        _sumaRest_f = _validator._integerValue;
        _sumaRest_ok = _validator._attributeOK;

        _adresaC = _validator.nextAttribute("adresaC", 500, 4, 0);
        _adresaC_ok = _validator._attributeOK;

        _telC = _validator.nextAttribute("telC", 10, 4, 0);
        _telC_ok = _validator._attributeOK;

        _tipPlatitor = _validator.nextAttributeInInterval(1L, 2L, "tipPlatitor", 0, 1,
        0);
        _tipPlatitor_f = _validator._integerValue;
        _tipPlatitor_ok = _validator._attributeOK;

        _emailC = _validator.nextAttributeEmail("emailC", 400, 0);
        _emailC_ok = _validator._attributeOK;

        _denR = _validator.nextAttribute("denR", 250, 4, 0);
        _denR_ok = _validator._attributeOK;

        // cifR is optional here; aggregation requires cifR and denR to be both present or both
        // absent.
        _cifR = _validator.nextAttributeAsCif("cifR", 0);
        _cifR_ok = _validator._attributeOK;

        _adresaR = _validator.nextAttribute("adresaR", 500, 4, 0);
        _adresaR_ok = _validator._attributeOK;

        _telR = _validator.nextAttribute("telR", 10, 4, 0);
        _telR_ok = _validator._attributeOK;

        _emailR = _validator.nextAttributeEmail("emailR", 400, 0);
        _emailR_ok = _validator._attributeOK;

        endValidation(codTag);
}

    /**
     * Uses the fields set by checkTag. Each rule only adds an error and carries on, so one
     * declaration can collect several codes. The codes R2.1 and R10.1 each label more than one
     * rule.
     */
    public void aggregation(int codTag) {
        
        //regula pentru legatura dintre index si d_rec
        if ((_index != null && _d_rec_f == 0) || (_index == null && _d_rec_f > 0)) {
            _validator.addError(1, "R2.1",
                    "",
                    _validator.fillParams("index (@0@) trebuie completat daca si numai daca d_rec (@1@) este 1", new Object[]{_index, _d_rec}));
        }

        // R4: luna raportata trebuie sa coincida cu luna din dataSfarsit
        if (_dataSfarsit != null)
            if (_luna_f < 10) {
                // For luna below 10, only the second month digit (character 4 of dd.MM.yyyy) is
                // taken, and it may match luna written with or without a leading zero. Example:
                // month part 03 gives 3, which matches a luna of 3 or 03.
                String luna_sfarsit = _dataSfarsit.substring(4, 5);

                if (!luna_sfarsit.equals(_luna) && !("0" + luna_sfarsit).equals(_luna)) {
                    _validator.addError(1, "R4.1",
                            "",
                            _validator.fillParams("luna (@0@) trebuie sa coincida cu luna din dataSfarsit (@1@)", new Object[]{_luna, _dataSfarsit}));
                }
            } else if (_luna_f >= 10){
                // From 10 upward, both month characters (indexes 3 and 4) must equal the luna text
                // exactly.
                String luna_sfarsit = _dataSfarsit.substring(3, 5);

                if (!luna_sfarsit.equals(_luna)) {
                    _validator.addError(1, "R4.1",
                            "",
                            _validator.fillParams("luna (@0@) trebuie sa coincida cu luna din dataSfarsit (@1@)", new Object[]{_luna, _dataSfarsit}));
                }
            }
        // R5: dataInceput trebuie sa fie anterioara datei dataSfarsit
        if (_dataInceput != null && _dataSfarsit != null && _dataInceput_ok && _dataSfarsit_ok){
            // The guard requires both ok flags, so the parsed Dates are used only after successful
            // reads. A positive result means the start is after the end; equal dates pass.
            Integer comp = _dataInceput_f.compareTo(_dataSfarsit_f);
            if (comp > 0)
            {
                _validator.addError(1, "R5",
                        "",
                        _validator.fillParams("dataInceput (@0@) trebuie sa fie anterioara datei dataSfarsit (@1@)", new Object[]{_dataInceput, _dataSfarsit}));
            }
        }

        // R5.1: daca tipPlatitor = 2, dataInceput trebuie sa fie 01.01. anul de raportare
        if (_tipPlatitor_f == 2 && (_dataInceput != null || _dataSfarsit != null)){
            // For tipPlatitor 2, the period must be the whole reporting year, compared as text.
            // The rule runs if either date is present, and each date that does not match is
            // reported on its own, as R5.1 or R5.2.
            String dataInceput= "01.01." + _an;
            String dataSfarsit = "31.12." + _an;

            if (!dataInceput.equals( _dataInceput))
                _validator.addError(1, "R5.1",
                        "",
                        _validator.fillParams("Pentru platitorii de impozit pe veniturile microintreprinderilor, dataInceput (@0@) trebuie sa fie 1 ianuarie a anului de raportare (@1@)", new Object[]{_dataInceput, _an}));

            // R5.2: daca tipPlatitor = 2, dataSfarsit trebuie sa fie 31.12. anul de raportare
            if (!dataSfarsit.equals( _dataSfarsit))
                _validator.addError(1, "R5.2",
                        "",
                        _validator.fillParams("Pentru platitorii de impozit pe veniturile microintreprinderilor, dataSfarsit (@0@) trebuie sa fie 31 decembrie a anului de raportare (@1@)", new Object[]{_dataSfarsit, _an}));

        }

        // R5.3: anul din dataInceput poate fi an-1 sau an (an = an de raportare)
        if (_dataInceput != null && _dataSfarsit != null && _dataInceput_ok && _dataSfarsit_ok){
            // Characters from index 6 onward are the year in dd.MM.yyyy, parsed for the numeric
            // comparisons with _an_f.
            String anul_inceput = _dataInceput.substring(6);
            Long anul_inceput_f = Long.valueOf(anul_inceput);

            // R5.3 only applies to tipPlatitor 1. The start year must be an-1 or an; a start year
            // two below an matches neither, so the error is added.
            if(_tipPlatitor_f == 1){
                if(!_dataInceput.equals(null) && (anul_inceput_f != (_an_f - 1) && (anul_inceput_f != _an_f)))
                    _validator.addError(1, "R5.3",
                            "",
                            _validator.fillParams("anul din dataInceput (@0@) poate fi an-1 sau an (@1@)", new Object[]{anul_inceput, _an}));
            }

            // R6: Daca anul din dataInceput este egal cu an, atunci dataSfarsit=31.12.an 
            if(!_dataInceput.equals(null) && anul_inceput_f == _an_f ){
                if(!_dataSfarsit.equals("31.12." + _an))
                    _validator.addError(1, "R6",
                            "",
                            _validator.fillParams("Daca anul din dataInceput (@0@) este egal cu an (@1@), atunci dataSfarsit (@2@) trebuie sa fie 31.12.an ", new Object[]{anul_inceput, _an, _dataSfarsit}));
            }   

            // R6.1: Daca anul din dataInceput este egal cu an - 1, atunci dataSfarsit >= dataInceput + 365 sau 366 in functie de an nebisect/bisect
            if (_tipPlatitor_f == 1){
            if(_dataSfarsit != null && _dataSfarsit_ok && _dataInceput != null && _dataInceput_ok){
                // Keeps the dd.MM. prefix of dataInceput and adds one to its year, giving the same
                // day one year later. That string is parsed, and Calendar then steps back one day,
                // to the last day of a full year counted from the start. Example: a start on day
                // 01 of month 07 in an-1 becomes day 01 of month 07 in an, then day 30 of month
                // 06. An end in month 03 of an is earlier than that, so R6.1 is raised.
                Long an1_f = anul_inceput_f + 1;
                String an1 = Long.toString(an1_f);
                String ziLuna_sfarsit = _dataInceput.substring(0, 6);
                data_sfarsit_calc = ziLuna_sfarsit + an1;
                // Date format
                DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
    
                Date data_sfarsit_calc_date = null;

                try {
                    data_sfarsit_calc_date = formatter.parse(data_sfarsit_calc);
                } catch (ParseException ex) {
                    Logger.getLogger(D177.class.getName()).log(Level.SEVERE, null, ex);
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(data_sfarsit_calc_date);
                cal.add(Calendar.DATE, -1);
                data_sfarsit_calc_date = cal.getTime();

                // The error is only added for a start year exactly one below an; a start in an is
                // covered by R6.
                if(anul_inceput_f == (_an_f - 1) && (data_sfarsit_calc_date.compareTo(_dataSfarsit_f)) > 0)
                    _validator.addError(1, "R6.1",
                            "",
                            _validator.fillParams("Daca anul din dataInceput (@0@) este egal cu an (@1@) -1, atunci dataSfarsit (@2@) trebuie sa fie >= dataInceput (@3@) + 365 sau 366 in functie de an nebisect/bisect", new Object[]{_dataInceput, _an, _dataSfarsit}));
            }
        }

         // R6.2: anul din dataSfarsit trebuie sa fie egal cu an
         if(_dataSfarsit != null){
            // This sits inside the block that needs both dates read successfully, so R6.2 is only
            // checked then. The year text from index 6 must equal the an string exactly.
            String anSfarsit = _dataSfarsit.substring(6);
            if(!anSfarsit.equals(_an))
                _validator.addError(1, "R6.2",
                        "",
                        _validator.fillParams("Anul din dataSfarsit (@0@) trebuie sa fie egal cu an (@1@)", new Object[]{anSfarsit, _an}));
        }
        }

       
        // R10.1: sumaAnt mai mare sau egala cu zero
        if(_sumaAnt_f < 0)
            _validator.addError(1, "R10.1",
                    "",
                    _validator.fillParams("sumaAnt (@0@) trebuie sa fie mai mare sau egala cu zero", new Object[]{_sumaAnt}));

        // R10.1: sumaMax mai mare sau egala decat sumaAnt + sumaRest 
        if(_sumaMax_f < (_sumaAnt_f + _sumaRest_f))
            _validator.addError(1, "R10.1",
                    "",
                    _validator.fillParams("sumaMax (@0@) trebuie sa fie mai mare sau egala decat sumaAnt (@1@) + sumaRest (@2@) ", new Object[]{_sumaMax, _sumaAnt, _sumaRest}));

        // R12: sumaRest > 0
        if(_sumaRest_f <= 0)
            _validator.addError(1, "R12",
                    "",
                    _validator.fillParams("sumaRest (@0@) trebuie sa fie mai mare strict decat zero", new Object[]{_sumaRest}));

        //regula pentru legatura dintre cifR si denR
        if ((_cifR != null && _denR == null) || (_cifR == null && _denR != null)) {
            // cifR and denR are both optional, but one without the other is reported, again under
            // code R2.1.
            _validator.addError(1, "R2.1",
                    "",
                    _validator.fillParams("cifR (@0@) trebuie completat daca si numai daca denR (@1@) este completat", new Object[]{_cifR, _denR}));
        }

        // R31: sigma B <= sumaRest
        String sigmaB_string = Long.toString(sigmaB);

        // Worked example: two beneficiaries of 600 make sigmaB 1200, which is above a sumaRest of
        // 1000, so the error is added. Two of 500 equal 1000 and pass. sigmaB goes into the
        // message as a string.
        if (sigmaB > _sumaRest_f)
            _validator.addError(1, "R31",
                    "",
                    _validator.fillParams("Σ sumaB (@0@) trebuie sa fie mai mic sau egal cu sumaRest (@1@)", new Object[]{sigmaB_string, _sumaRest}));

    }

    /**
     * Clears all state from the previous declaration. sigmaB in particular is never reset anywhere
     * else.
     */
    public void initialization() {
        data_sfarsit_calc= "01.01.2020";
        data_sfarsit_calc_date = null;

        sigmaB = 0;
        _d_rec= null;
        _d_rec_f= 0;
        _d_rec_ok= false;

        _index= null;
        _index_f= 0;
        _index_ok= false;

        _an= null;
        _an_f= 0;
        _an_ok= false;

        _luna= null;
        _luna_f= 0;
        _luna_ok= false;

        _dataInceput= null;
        _dataInceput_f= null;
        _dataInceput_ok= false;

        _dataSfarsit= null;
        _dataSfarsit_f= null;
        _dataSfarsit_ok= false;

        _totalPlata_A= null;
        _totalPlata_A_ok= false;

        _cif= null;
        _cif_ok= false;

        _denC= null;
        _denC_ok= false;

        _sumaMax= null;
        _sumaMax_f= 0;
        _sumaMax_ok= false;

        _sumaAnt= null;
        _sumaAnt_f= 0;
        _sumaAnt_ok= false;

        _sumaRest= null;
        _sumaRest_f= 0;
        _sumaRest_ok= false;

        _adresaC= null;
        _adresaC_ok= false;

        _telC= null;
        _telC_ok= false;

        _tipPlatitor= null;
        // Preset to 1 rather than 0, which is the value the tipPlatitor 1 branches test for.
        // checkTag replaces it, unless checkTag returns before reading tipPlatitor.
        _tipPlatitor_f= 1;
        _tipPlatitor_ok= false;

        _emailC= null;
        _emailC_ok= false;

        _denR= null;
        _denR_ok= false;

        _cifR= null;
        _cifR_ok= false;

        _adresaR= null;
        _adresaR_ok= false;

        _telR= null;
        _telR_ok= false;

        _emailR= null;
        _emailR_ok= false;
    }
}
