/*
 * Writes a validated D177 declaration to the database through the d177_loader stored procedures.
 * connectDB must run first, because it prepares the three calls that the other methods reuse on
 * each record. insertD177 and insertBeneficiar pass their executed statement to establishResults.
 * endDeclaratie closes the load and, when the returned error type is above 1, logs the message and
 * stores it through insertErrorAuto.
 */
package mitazo.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

/**
 * Scrie structura D177 in DB
 */
public class DbAccessImpl extends DECDbAccessRoot
{
 	/**
 	 * Apel procedura end_declaratie
 	 */
 	private CallableStatement cstmtEndDeclaratie;
	/**
	 * Each statement is prepared once in connectDB and run again for each record. Before that it
	 * is null, so an insert fails into its catch branch.
	 */
	private CallableStatement cstmtD177;
	private CallableStatement cstmtBeneficiar;



  	public String connectDB(Connection connection)
  	{
   		String ret = null;
   		try
   		{
   			// The parent call must run first because the statements below are prepared on
   			// _connection after it returns.
   			ret = super.connectDB(connection);
     		cstmtEndDeclaratie = _connection.prepareCall("{? = call d177_loader.end_declaratie(?, ?)}");
			cstmtD177 = _connection.prepareCall("{? = call d177_loader.insert_D177(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			cstmtBeneficiar = _connection.prepareCall("{? = call d177_loader.insert_beneficiar(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
     		// The caller gets whatever the parent returned. If preparing a statement throws, the
     		// caller gets the exception text instead.
     		return ret;
   		}
   		catch (Throwable ex)
   		{
    		return ex.toString();
   		}
  	}

	/**
	 * Finalizeaza insertul  in BD
	 * @param err int
	 * @return String
	 */
	public String endDeclaratie(int err)
	{
		String str = null;
		int typeErr = 0;

		try
		{
			// Placeholder 1 is the function's message, 2 is read back as the error type, and 3
			// carries the incoming err.
			cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
			cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);

			cstmtEndDeclaratie.setInt(3, err);

			cstmtEndDeclaratie.execute();
			try
			{
				str = cstmtEndDeclaratie.getString(1);
				typeErr = cstmtEndDeclaratie.getInt(2);
			}
			catch (Throwable ex)
			{
				// A failure while executing or reading the outputs forces error type 4, so the
				// error branch below always runs.
				typeErr = 4;
				err = -3;
				str = ex.toString();
			}
		}
		catch (Throwable ex)
		{
			typeErr = 4;
			err = -3;
			str = ex.toString();
		}
		// Types 0 and 1 return the procedure's message unchanged. Above 1 the message is prefixed,
		// logged at level 2 and stored.
		if (typeErr > 1)
		{
			// terminarea privilegiilor de agent validari
			try
			{
				// The class is loaded by reflection, and any failure, such as the class being
				// absent, is swallowed so error reporting goes on.
				Class<?> con = Class.forName("validator.DECConnection");
				Method mth = con.getMethod("terminareAgentLaFinalDeclaratie");
				mth.invoke(null);
			}
			catch(Throwable ex){}

			str = "eroare endDeclaratie: "+ str;
			LogTrace.log(str, 2);
			insertErrorAuto("TErrEndDec", str);
		}
		return(str);
	}	

  	public String insertErrorAuto(String header, String error)
  	{
   		try
   		{
     		// The procedure's reply comes back in parameter 1. A failure returns the exception
     		// text instead of throwing.
     		cstmtErrorsAuto.registerOutParameter(1, Types.VARCHAR);

     		cstmtErrorsAuto.setString(2, header);
     		cstmtErrorsAuto.setString(3, error);

     		cstmtErrorsAuto.execute();

     		return(cstmtErrorsAuto.getString(1));
   		}
   		catch (Throwable ex)
   		{
    		return ex.toString();
   		}
  	}	



	public String insertD177(D177 objD177)
  	{
		String type = "D177";
   		try
   		{
			// Placeholders 3 to 23 take the 21 D177 fields in the procedure's order, so the two
			// must change together.
			cstmtD177.registerOutParameter(1, Types.VARCHAR);
			cstmtD177.registerOutParameter(2, Types.BIGINT);
			cstmtD177.setString(3, objD177._d_rec);
			cstmtD177.setString(4, objD177._index);
			cstmtD177.setString(5, objD177._an);
			cstmtD177.setString(6, objD177._luna);
			cstmtD177.setString(7, objD177._dataInceput);
			cstmtD177.setString(8, objD177._dataSfarsit);
			cstmtD177.setString(9, objD177._totalPlata_A);
			cstmtD177.setString(10, objD177._cif);
			cstmtD177.setString(11, objD177._denC);
			cstmtD177.setString(12, objD177._sumaMax);
			cstmtD177.setString(13, objD177._sumaAnt);
			cstmtD177.setString(14, objD177._sumaRest);
			cstmtD177.setString(15, objD177._adresaC);
			cstmtD177.setString(16, objD177._telC);
			cstmtD177.setString(17, objD177._tipPlatitor);
			cstmtD177.setString(18, objD177._emailC);
			cstmtD177.setString(19, objD177._denR);
			cstmtD177.setString(20, objD177._cifR);
			cstmtD177.setString(21, objD177._adresaR);
			cstmtD177.setString(22, objD177._telR);
			cstmtD177.setString(23, objD177._emailR);

			cstmtD177.execute();

			return establishResults(cstmtD177, type);

   		}
   		catch (Throwable ex)
   		{
   			// Any failure is reported with error type 4 instead of being thrown to the caller.
   			return establishResults(ex.toString(), 4, type);
   		}
  	}	



	public String insertBeneficiar(Beneficiar objBeneficiar)
  	{
		String type = "Beneficiar";
   		try
   		{
			// The layout is the same as insertD177, with the nine beneficiary fields in
			// placeholders 3 to 11.
			cstmtBeneficiar.registerOutParameter(1, Types.VARCHAR);
			cstmtBeneficiar.registerOutParameter(2, Types.BIGINT);
			cstmtBeneficiar.setString(3, objBeneficiar._tipB);
			cstmtBeneficiar.setString(4, objBeneficiar._cuiB);
			cstmtBeneficiar.setString(5, objBeneficiar._denB);
			cstmtBeneficiar.setString(6, objBeneficiar._adresaB);
			cstmtBeneficiar.setString(7, objBeneficiar._contractB);
			cstmtBeneficiar.setString(8, objBeneficiar._telB);
			cstmtBeneficiar.setString(9, objBeneficiar._emailB);
			cstmtBeneficiar.setString(10, objBeneficiar._ibanB);
			cstmtBeneficiar.setString(11, objBeneficiar._sumaB);

			cstmtBeneficiar.execute();

			return establishResults(cstmtBeneficiar, type);

   		}
   		catch (Throwable ex)
   		{
   			return establishResults(ex.toString(), 4, type);
   		}
  	}	

}
