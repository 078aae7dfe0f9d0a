package mitazo.v1;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot {
  private CallableStatement cstmtEndDeclaratie; //end declaration procedure
  private CallableStatement cstmtD177; 
  private CallableStatement cstmtBeneficiar; 
  
  
   /**
    * Any failure, including one from the base connection, is returned as text and never thrown.
    * Callers must check the returned string.
    */
   @Override
   public String connectDB(Connection connection)
  {
    //   get the prepared statements which are ready to execute
    String ret = null;
    try {
        ret = super.connectDB(connection);
        // The parameter positions used by the insert and end methods follow these placeholders,
        // with position 1 always the return value.
        cstmtEndDeclaratie = _connection.prepareCall("{? = call d177_loader.end_declaratie(?, ?)}");
        cstmtD177 = _connection.prepareCall("{? = call d177_loader.insert_D177_2024(?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
        cstmtBeneficiar = _connection.prepareCall("{? = call d177_loader.insert_beneficiar_2024(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
        return ret;
    } catch (Throwable ex) {
      return ex.toString();
    }
  }

  /**************************************************************************************
   *   apelarea procedurii de finalizare a declaratiei
   *
   *@param  err  parameter for the procedure
   *@return The implementation of necessary results obtained from the procedure
   */
  public String endDeclaratie(int err)
  {

    String message = null;
    int typeErr = 0;

    //apelarea procedurii pentru insertul in baza de date
    try {
        // Position 1 is the returned message, 2 is the error type and 3 is the incoming error
        // code.
        cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
        cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
        cstmtEndDeclaratie.setInt(3, err);

        cstmtEndDeclaratie.execute();

        try {
            message = cstmtEndDeclaratie.getString(1);
            typeErr = cstmtEndDeclaratie.getInt(2);
        } catch (Throwable ex) {
            // Failures are given type 4 so that they take the error path below.
            typeErr = 4;
            err = -3;
            message = ex.toString();
        }
    } catch (Throwable ex) {
        typeErr = 4;
        err = -3;
        message = ex.toString();
    }
    //if the method execution finished with error then try to log it including in the
    //errors table
    if (typeErr > 1) {
            try {
                //this is to terminate the agent
                Class<?> connectionClass = Class.forName("validator.DECConnection");
                Method method = connectionClass.getMethod("terminareAgentLaFinalDeclaratie");
                // Invoking with a null target requires the method to be static. Any failure here
                // is ignored so the error is still logged and inserted.
                method.invoke(null);
            } catch (Throwable ex) {
    //            ignore any error
            }
            message = "eroare endDeclaratie: " + message;
            LogTrace.log(message, 2);
            insertErrorAuto("TErrEndDec", message);
    }
    return message;
  }

  /* insertErrorAuto(): inserarea automata a unei erori care nu poate fi raportata in alt mod
   * @param header: sectiunea
   * @param error: eroarea
   * @return: rezultatul procedurii sau mesajul de eroare in caz ca nu s-a reusit inregistrarea erorii
   */
  public String insertErrorAuto(String header, String error) {
    // Never throws. It returns the procedure's message, or the exception text if the insert itself
    // failed.
    try  {
        
       cstmtErrorsAuto.registerOutParameter(1, Types.VARCHAR);
       cstmtErrorsAuto.setString(2, header);
       cstmtErrorsAuto.setString(3, error);

       cstmtErrorsAuto.execute();
       return cstmtErrorsAuto.getString(1);
    } catch (Throwable ex) {
       return ex.toString();
    }
  }
  /*******************************************************************************************
   *   D177: pentru inserarea datelor specifice tabelei D177 din tagul 0 in baza de date
   *
   *@param  objD177 contine datele pentru insert
   *@return inregistrarea din baza de date
   */
  public String insertD177(D177 objD177) { 

    String type = "D177";
    try {
      // Positions 1 (message) and 2 (id) are outputs. Inputs 3..24 must keep the order of the 22
      // placeholders after them in the prepared call.
      cstmtD177.registerOutParameter(1, Types.VARCHAR);  // @message
      cstmtD177.registerOutParameter(2, Types.BIGINT);  // @id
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
      // A missing tipPlatitor is stored as "1".
      cstmtD177.setString(17, objD177._tipPlatitor == null ? "1" : objD177._tipPlatitor);
      cstmtD177.setString(18, objD177._emailC);
      cstmtD177.setString(19, objD177._denR);
      cstmtD177.setString(20, objD177._cifR);
      cstmtD177.setString(21, objD177._adresaR);
      cstmtD177.setString(22, objD177._telR);
      cstmtD177.setString(23, objD177._emailR);
      cstmtD177.setString(24, objD177._d_rec_notif);

      cstmtD177.execute();
      return establishResults(cstmtD177, type);
    } catch (Throwable ex) {
      return establishResults(ex.toString(), 4, type);
    }

  }
  /******************************************************************************************
   *   Beneficiar: pentru inserarea datelor specifice tabelei Beneficiar in baza de date
   *
   *@param  objBeneficiar contine datele pentru insert
   *@return inregistrarea din baza de date
   */
  public String insertBeneficiar(Beneficiar objBeneficiar) { 

    String type = "Beneficiar";
    try {
      // Positions 1 and 2 are outputs, and inputs 3..12 follow the prepared call's placeholder
      // order.
      cstmtBeneficiar.registerOutParameter(1, Types.VARCHAR);  // @message
      cstmtBeneficiar.registerOutParameter(2, Types.BIGINT);  // @id
      cstmtBeneficiar.setString(3, objBeneficiar._tipB);
      cstmtBeneficiar.setString(4, objBeneficiar._cuiB);
      cstmtBeneficiar.setString(5, objBeneficiar._denB);
      cstmtBeneficiar.setString(6, objBeneficiar._adresaB);
      cstmtBeneficiar.setString(7, objBeneficiar._contractB);
      cstmtBeneficiar.setString(8, objBeneficiar._telB);
      cstmtBeneficiar.setString(9, objBeneficiar._emailB);
      cstmtBeneficiar.setString(10, objBeneficiar._ibanB);
      cstmtBeneficiar.setString(11, objBeneficiar._sumaB);
      cstmtBeneficiar.setString(12, objBeneficiar._acord);

      cstmtBeneficiar.execute();
      return establishResults(cstmtBeneficiar, type);
    } catch (Throwable ex) {
      return establishResults(ex.toString(), 4, type);
    }

  }
  
}
