// Stand-in for the U2Mv ERP client (the ERP host can't be had): hands out connections to one
// in-memory order store.
package ponderosa.u2mv;

public class ConnectionPool {

    public static Connection getConnection() {
        return new Connection();
    }
}
