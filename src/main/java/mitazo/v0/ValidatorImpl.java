/*
 * Validates a D177 declaration tag by tag as its XML is parsed, using the tag tables passed to
 * init: one D177 root with any number of beneficiar children. validareStartTag reads and checks
 * each tag's attributes into reused D177 and Beneficiar objects, and validareEndTag runs their
 * aggregation. Without a database object, each finished record is copied into a clone with its own
 * id and parent id, and finalizareDocument hands the header fields and both clone lists to Info.
 * When _writeDB is set, records are instead written through DbAccessImpl as they are read.
 */
package mitazo.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECTagCtx;
import dec.DECTagStruct;
import dec.DECValidatorRoot;
import dec.Info;

import java.util.ArrayList;
import java.util.List;

/**
  Valideaza declaratiile D177
*/
public class ValidatorImpl extends DECValidatorRoot
{
	static final String DEC_NAMESPACE = "mfp:anaf:dgti:d177:declaratie:v1";

	static final int ID_D177 = 0;
	static final int ID_BENEFICIAR = 1;
	/**
	 * Structura taguri
	 */
       	private static DECTag[] _taguri = 
   	{
    		new DECTag("D177", ID_D177, 1, 1, true),
    		new DECTag("beneficiar", ID_BENEFICIAR, 1, -1, false),
	};
	/**
	 * Context "0" maps to the root and "01" to its child, matching the nesting.
	 */
	private static DECTagCtx[] _tagCtx = 
	{
    		new DECTagCtx("0", ID_D177),
      		new DECTagCtx("01", ID_BENEFICIAR),
	};

	private static DECTagStruct[] _nodeStruct = 
	{
    		new DECTagStruct(1, 1, -1, -1, ID_BENEFICIAR, ID_D177),
	    	new DECTagStruct(1, Integer.MAX_VALUE, ID_D177, -1, -1, ID_BENEFICIAR),
	};
	private static String[] _groupNames = {
	 };
	// obiecte pentru acces date
	private DbAccessImpl _dbObj = null;
	/**
	* Mesaj xml context
	*/
	public String _xmlContext;


	/*
	 * Clona pentru stocare date
	 */
	long __idClone;
	/**
	 * _D177 and _beneficiar are built once and reset for each tag, so anything to be kept must be
	 * copied into clones.
	 */
	D177 _D177 = null;
	long _idD177;
	/**
	 * The clone lists are filled only when there is no database object, and they are cleared at
	 * each D177 start tag.
	 */
	List<Object> _colD177 = new ArrayList<Object>();
	Beneficiar _beneficiar = null;
	long _idBeneficiar;
	List<Object> _colBeneficiar = new ArrayList<Object>();

	/**
	 * _cntBeneficiar counts finished beneficiar tags, and _existsBeneficiar records that one has
	 * started. Both are reset at each D177 start tag.
	 */
	int _cntBeneficiar;
	boolean _existsBeneficiar;
	public ValidatorImpl()
	{
		init(_taguri, _tagCtx, _nodeStruct, _groupNames, DEC_NAMESPACE);
	}		

	/**
	 * Initializare obiect
	 */
  	public void initializareDocument()
  	{
   		// The first document creates the objects, with the D177 as the Beneficiar's parent. Later
   		// documents reuse them through setParams.
   		if (_D177 == null)
   		{
			_D177 = new D177(this, null);
			_beneficiar = new Beneficiar(this, _D177);
   		}
   		else
   		{
			_D177.setParams();
			_beneficiar.setParams();
   		}
 	}



	public void finalizareDocument(Info info)
	{
		// A run with a database object, meaning getDbAccess was called, puts nothing into Info.
		if (_dbObj != null)
		{
			return;
		}
		info._decName = "d177";
		info._tipPerioada = "L";
		/////////////////////////////////////////
		info._an = adjustString(_D177._an); 
		info._luna = adjustString(_D177._luna);
		info._perioada = adjustString(_D177._luna);
		// When value extraction is requested, only the declaration name, period type, year and
		// month are reported.
		if(_extractValuesFlag != 0)
		{
			return;
		}	
		//////////////////////////////////////////

		info._rec = adjustString(_D177._d_rec);
		info._sumaControl = adjustString(_D177._totalPlata_A);
		info._cif = adjustString(_D177._cif);
		info._denumire = adjustString(_D177._denC);
		info._adresa = adjustString(_D177._adresaC);
		info._telefon = adjustString(_D177._telC);
		info._mail = adjustString(_D177._emailC);


		/// cu tot cu colectii de obiecte
        info.setValue("D177", _colD177);
        info.setValue("Beneficiar", _colBeneficiar);
	}

	/**
	 * Retrurneaza accesul la baza de date
	 * @return DECDbAccessRoot
	 */
	protected DECDbAccessRoot getDbAccess()
	{
		_dbObj = new DbAccessImpl();
		return(_dbObj);
	}

	public int validareStartTag(int index)
	{
		_xmlContext = getXmlContext();
		switch(index)
		{
		case ID_D177:
			if (_dbObj == null)
			{
				// fara BD - calculez id-uri pt colectii
				if (_extractValuesFlag == 0)
				{
					// Ids start at 1. The D177 takes 1 and the first beneficiar id is 2, which
					// leaves the counter at 3.
					__idClone = 1;
					_idD177 = __idClone ++;
					_colD177.clear();
					_idBeneficiar = __idClone ++;
					_colBeneficiar.clear();
				}
			}
            _existsBeneficiar = false;
            _cntBeneficiar = 0;
			_D177.initialization();
			_D177.checkTag(0);
			// A flag of 1 moves to 2 once the root tag has been checked.
			if(_extractValuesFlag == 1)
			{
				_extractValuesFlag = 2;
			}
			// The D177 row is written at its start tag, so it comes before any beneficiar row.
			if (_writeDB)
			{
				_dbObj.insertD177(_D177);
			}
			break;
		case ID_BENEFICIAR:
            _existsBeneficiar = true;
			_beneficiar.initialization();
			_beneficiar.checkTag(0);
        break;
		}
		return(0);
	}

	public int validareEndTag(int index)
	{
		_xmlContext = getXmlContext();
		switch(index)
		{
		case ID_D177:
            _D177.aggregation(0);
			if (_dbObj == null)
			{
				// Parent id 0 marks the root. The D177 end tag comes after all its beneficiars, so
				// they have already been stored with its id.
				_colD177.add(new CloneD177(_D177, _idD177, 0));
				_idD177 = __idClone ++; // se face pregatirea id-urilor la finalul tag-ului parinte
			}
			break;
		case ID_BENEFICIAR:
            _beneficiar.aggregation(0);
			if (_dbObj == null)
			{
					// Worked example: the first beneficiar is stored as id 2 with parent 1, and
					// the counter then gives 3. The second beneficiar is stored as id 3 with
					// parent 1.
					_colBeneficiar.add(new CloneBeneficiar(_beneficiar, _idBeneficiar, _idD177));
					_idBeneficiar = __idClone ++;// se face pregatirea id-ului urmator
			}
			if (_writeDB)
			{
				_dbObj.insertBeneficiar(_beneficiar);
			}
			_cntBeneficiar ++;
			break;
		}
		return(0);
	}

	/**
	 * Instructiuni necesare de indeplinit la sfarsitul validator-ului.
	 * In general: dereferentierea agentului 
	 */
	protected void endDeclaratie(int val)
	{
		// This relies on getDbAccess having set _dbObj.
		_dbObj.endDeclaratie(val);
	}
	
	/**
	 * Copies the root's values when its end tag is reached. Strings are immutable, so later resets
	 * of the shared D177 do not change the clone.
	 */
	public static class CloneD177
	{
		long __id;
		long __idParinte;
		String _d_rec;
		String _index;
		String _an;
		String _luna;
		String _dataInceput;
		String _dataSfarsit;
		String _totalPlata_A;
		String _cif;
		String _denC;
		String _sumaMax;
		String _sumaAnt;
		String _sumaRest;
		String _adresaC;
		String _telC;
		String _tipPlatitor;
		String _emailC;
		String _denR;
		String _cifR;
		String _adresaR;
		String _telR;
		String _emailR;
	
		public CloneD177(D177 obj, long id, long idParinte)
		{
			__id = id;
			__idParinte = idParinte;
			_d_rec = obj._d_rec;
			_index = obj._index;
			_an = obj._an;
			_luna = obj._luna;
			_dataInceput = obj._dataInceput;
			_dataSfarsit = obj._dataSfarsit;
			_totalPlata_A = obj._totalPlata_A;
			_cif = obj._cif;
			_denC = obj._denC;
			_sumaMax = obj._sumaMax;
			_sumaAnt = obj._sumaAnt;
			_sumaRest = obj._sumaRest;
			_adresaC = obj._adresaC;
			_telC = obj._telC;
			_tipPlatitor = obj._tipPlatitor;
			_emailC = obj._emailC;
			_denR = obj._denR;
			_cifR = obj._cifR;
			_adresaR = obj._adresaR;
			_telR = obj._telR;
			_emailR = obj._emailR;
		}
	}
		
	/**
	 * Takes the same kind of copy for one beneficiar, linked to its D177 through __idParinte.
	 */
	public static class CloneBeneficiar
	{
		long __id;
		long __idParinte;
		String _tipB;
		String _cuiB;
		String _denB;
		String _adresaB;
		String _contractB;
		String _telB;
		String _emailB;
		String _ibanB;
		String _sumaB;
	
		public CloneBeneficiar(Beneficiar obj, long id, long idParinte)
		{
			__id = id;
			__idParinte = idParinte;
			_tipB = obj._tipB;
			_cuiB = obj._cuiB;
			_denB = obj._denB;
			_adresaB = obj._adresaB;
			_contractB = obj._contractB;
			_telB = obj._telB;
			_emailB = obj._emailB;
			_ibanB = obj._ibanB;
			_sumaB = obj._sumaB;
		}
	}
		
}
