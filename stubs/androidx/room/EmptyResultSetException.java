// Stand-in for EmptyResultSetException of room-rxjava2 (no served room-rxjava2 fits Room 2.3 here):
// the error a DAO's Single reports when its query finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
