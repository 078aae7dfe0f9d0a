/*
 * Stand-in pentru dec.DECDbAccessRoot din framework-ul DEC al ANAF (gazda care incarca
 * validatoarele), scris din ce apeleaza proiectul: conexiunea, apelul gazdei pentru erorile
 * inregistrate automat (functia din erori_auto.sql) si citirea rezultatelor procedurilor.
 */
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public abstract class DECDbAccessRoot {
    protected Connection _connection;
    protected CallableStatement cstmtErrorsAuto;
    // id-ul ultimei inregistrari scrise
    protected long _id;

    public String connectDB(Connection connection) {
        _connection = connection;
        try {
            cstmtErrorsAuto = _connection.prepareCall("{? = call dec.insert_error_auto(?, ?)}");
            return null;
        } catch (SQLException ex) {
            return ex.toString();
        }
    }

    // mesajul (out 1) si id-ul (out 2) intoarse de procedura
    protected String establishResults(CallableStatement cstmt, String type) throws SQLException {
        String message = cstmt.getString(1);
        _id = cstmt.getLong(2);
        if (message != null) {
            LogTrace.log(type + ": " + message, 2);
        }
        return message;
    }

    protected String establishResults(String message, int typeErr, String type) {
        LogTrace.log(type + ": " + message, typeErr);
        return message;
    }
}
