package mitazo.v0;

import dec.DECConst;

/**
 * One BENEFICIAR element. checkTag reads its attributes, and aggregation checks them against each
 * other and against the parent D177.
 */
public class Beneficiar extends DataObjectRoot
{
	public final static int TAG_COUNT = 1;
	//constants
	public static final int ID_INT_BENEFICIAR = 0;


	//context
	public final static int ID_INT_BENEFICIAR_0_1 = 0;
	public final static String CTX_BENEFICIAR_0_1  = "0_1";

	//fields

	//elem BENEFICIAR/@tipB
	String _tipB;
	/**
	 * Numeric value of tipB. The rules in aggregation test this value, not the string.
	 */
	long _tipB_f;
	//@attr exists = Y
	boolean _tipB_ok;

	//elem BENEFICIAR/@cuiB
	String _cuiB;
	//@attr exists = Y
	boolean _cuiB_ok;

	//elem BENEFICIAR/@denB
	String _denB;
	//@attr exists = Y
	boolean _denB_ok;

	//elem BENEFICIAR/@adresaB
	String _adresaB;
	//@attr exists = N
	boolean _adresaB_ok;

	//elem BENEFICIAR/@contractB
	String _contractB;
	//@attr exists = N
	boolean _contractB_ok;

	//elem BENEFICIAR/@telB
	String _telB;
	//@attr exists = N
	boolean _telB_ok;

	//elem BENEFICIAR/@emailB
	String _emailB;
	//@attr exists = N
	boolean _emailB_ok;

	//elem BENEFICIAR/@ibanB
	String _ibanB;
	//@attr exists = Y
	boolean _ibanB_ok;

	//elem BENEFICIAR/@sumaB
	String _sumaB;
	/**
	 * Numeric value of sumaB, added into the parent's sigmaB during aggregation.
	 */
	long _sumaB_f;
	//@attr exists = Y
	boolean _sumaB_ok;

	public Beneficiar(ValidatorImpl validator, DataObjectRoot parent)
	{
		super(validator, parent, TAG_COUNT);
	}

	/**
	 * Reads the attributes in a fixed sequence. The last argument of each read matches the exists
	 * flag in the field comments: 1 for Y, 0 for N.
	 */
	public void checkTag(int codTag)
	{
		startValidation(codTag);

		//attribute: tipB
		_tipB = _validator.nextAttributeInInterval(1, 5, "tipB", 0, 1, 1);
		// _integerValue and _attributeOK describe only the latest read, so they must be copied
		// before the next attribute is read.
		_tipB_f = _validator._integerValue;
		_tipB_ok = _validator._attributeOK;
		//attribute: cuiB
		_cuiB = _validator.nextAttributeAsCif("cuiB", 1);
		_cuiB_ok = _validator._attributeOK;
		//attribute: denB
		_denB = _validator.nextAttribute("denB", 250, 4, 1);
		_denB_ok = _validator._attributeOK;
		//attribute: adresaB
		_adresaB = _validator.nextAttribute("adresaB", 500, 4, 0);
		_adresaB_ok = _validator._attributeOK;
		//attribute: contractB
		_contractB = _validator.nextAttribute("contractB", 500, 4, 0);
		_contractB_ok = _validator._attributeOK;
		//attribute: telB
		_telB = _validator.nextAttribute("telB", 10, 4, 0);
		_telB_ok = _validator._attributeOK;
		//attribute: emailB
		_emailB = _validator.nextAttributeEmail("emailB", 400, 0);
		_emailB_ok = _validator._attributeOK;
		//attribute: ibanB
		_ibanB = _validator.nextAttributeIban("ibanB", 1);
		_ibanB_ok = _validator._attributeOK;
		//attribute: sumaB
		_sumaB = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "sumaB", 0, 1, 1);
		_sumaB_f = _validator._integerValue;
		_sumaB_ok = _validator._attributeOK;
		// Closes the startValidation opened for the same codTag.
		endValidation(codTag);

	}

	// used in controller validator after checktag to aggregate and compute data
	public void aggregation(int codTag)
	{
		// The parent must be a D177. Any other parent throws ClassCastException here.
		D177 d177 = (D177)_parent;

	/**
		titulo: Daca tipPlatitor =2 atunci tipB trebuie sa fie diferit de 3
	*/
		if(d177._tipPlatitor_f == 2 && _tipB_f == 3)
		{
			// This rule depends on the parent's tipPlatitor, so it can only run here and not in
			// checkTag.
			_validator.addError(1, "R2.1", "", 
				_validator.fillParams("Daca tipPlatitor (@0@) =2 atunci tipB (@1@) trebuie sa fie diferit de 3", new Object[] {d177._tipPlatitor, _tipB}) );
		}
	/**
		titulo: Daca tipB=2 sau tipB=5 atunci cuiB accepta CUI
	*/
		if((_tipB_f == 2) || (_tipB_f == 5))
		{
			// cuiB was first read as a CIF in checkTag. For tipB 2 or 5 it is read again with the
			// CUI check, and _cuiB takes that result.
			_cuiB = _validator.nextAttributeAsCui("cuiB", 1);
		}

	/**
		titulo: Daca tipB=3 sau tipB =4 atunci cuiB accepta CNP
	*/
		if((_tipB_f == 3) || (_tipB_f == 4))
		{
			// For tipB 3 or 4 cuiB is read again with the CNP check. tipB 1 gets no second check.
			_cuiB = _validator.nextAttributeAsCnp("cuiB", 1);
		}

	/**
		titulo: Daca tipB <5 atunci contractB trebuie sa fie completat
	*/
		if((_tipB_f < 5) && (_contractB == null))
		{
			// tipB is read in the interval 1..5, so only tipB 5 may leave contractB out.
			_validator.addError(1, "R27", "", 
				_validator.fillParams("Daca tipB (@0@) <5 atunci contractB (@1@) trebuie sa fie completat", new Object[] {_tipB, _contractB}) );
		}

	/**
		titulo: Daca tipB = 4 atunci nu se accepta
	*/
		if(_tipB_f == 4)
		{
			// This error is added even when R27 was already reported for the same beneficiary.
			_validator.addError(1, "RtipB", "", 
				_validator.fillParams("Daca tipB = 4 nepermis", new Object[] {_tipB, _contractB}) );
		}

	/**
		titulo: Primele doua cifre din ibanB trebuie sa fie RO (IBAN trebuie sa fie emis de o banca din Romania).
	*/
		String prefix = null;
		// A null ibanB, or one shorter than 2 characters, skips R30.1.
		if (_ibanB != null && _ibanB.length() >= 2)
		{
			prefix = _ibanB.substring(0, 2);
		}
		// The comparison is case-sensitive, so "ro" fails.
		if (prefix != null && !prefix.equals("RO"))
		{
			_validator.addError(1, "R30.1", "", 
				_validator.fillParams("Primele doua cifre din ibanB (@0@) trebuie sa fie RO (IBAN trebuie sa fie emis de o banca din Romania)", new Object[] {_ibanB}) );
		}

		// Each aggregated beneficiary adds its sumaB to the parent. D177's R31 compares the
		// running total with sumaRest.
		d177.sigmaB += _sumaB_f;
	}

	/**
	 * Resets every field so the object can be reused for the next BENEFICIAR element.
	 */
	public void initialization()
	{
		_tipB = null;         //elem BENEFICIAR/@tipB
		_tipB_f = 0;
		_tipB_ok = false; //@attr exists = Y
		_cuiB = null;         //elem BENEFICIAR/@cuiB
		_cuiB_ok = false; //@attr exists = Y
		_denB = null;         //elem BENEFICIAR/@denB
		_denB_ok = false; //@attr exists = Y
		_adresaB = null;         //elem BENEFICIAR/@adresaB
		_adresaB_ok = false; //@attr exists = N
		_contractB = null;         //elem BENEFICIAR/@contractB
		_contractB_ok = false; //@attr exists = N
		_telB = null;         //elem BENEFICIAR/@telB
		_telB_ok = false; //@attr exists = N
		_emailB = null;         //elem BENEFICIAR/@emailB
		_emailB_ok = false; //@attr exists = N
		_ibanB = null;         //elem BENEFICIAR/@ibanB
		_ibanB_ok = false; //@attr exists = Y
		_sumaB = null;         //elem BENEFICIAR/@sumaB
		_sumaB_f = 0;
		_sumaB_ok = false; //@attr exists = Y
	}
}
