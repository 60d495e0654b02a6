/*
 * Checks that Request behaves as a value. Requests built with the same handler arguments are
 * equal, share a hash code, and stay equal after a trip through a Parcel. roundTrip sends a Bundle
 * through a Parcel the way intent extras and saved state travel. The copies are then used as
 * HashMap keys and with ArrayList.remove, both of which rely on equals and hashCode.
 */
package zhl.common.datadroid.requestmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.h.request.LoginHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request as a value: the service's pending map and RequestHelper key on it, and it crosses the
 * service intent and the screens' saved state as a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static <T> T roundTrip(Bundle bundle, String key) {
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is set back to 0; otherwise the
        // read would find no data.
        parcel.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The Bundle reads its values lazily on get, so it needs a class loader that can load
        // Request before the get call.
        copy.setClassLoader(Request.class.getClassLoader());
        return (T) copy.get(key);
    }

    @Test
    public void requestsAreEqualByTypeAndParamsAndSurviveParcelling() {
        Request books = BookQueryHandler.newRequest(15, new int[]{1, 2});
        // Each call builds a new int[]{1, 2} and still compares equal, so params are compared by
        // content, not by array identity.
        assertEquals(books, BookQueryHandler.newRequest(15, new int[]{1, 2}));
        assertEquals(books.hashCode(), BookQueryHandler.newRequest(15, new int[]{1, 2}).hashCode());
        assertNotEquals(books, BookQueryHandler.newRequest(15, new int[]{1, 3}));
        // Changing either the first argument or one array element makes the requests differ.
        assertNotEquals(books, BookQueryHandler.newRequest(36, new int[]{1, 2}));
        assertNotEquals(BookQueryHandler.newRequest(37, 1), BookQueryHandler.newRequest(37, 2));

        UserEntity user = new UserEntity();
        user.user_name = "student";
        user.password = "123456";
        Request login = LoginHandler.newRequest(user, true);
        Bundle intentExtras = new Bundle();
        intentExtras.putParcelable("request", books);
        intentExtras.putParcelable("login", login);
        Request booksCopy = roundTrip(intentExtras, "request");
        assertEquals(books, booksCopy);
        assertEquals(books.getRequestType(), booksCopy.getProcessorId());
        assertArrayEquals(new int[]{1, 2}, (int[]) booksCopy.getSerializable("GetBooKOp_PARAM_KEY"));
        HashMap<Request, String> pending = new HashMap<Request, String>();
        pending.put(booksCopy, "task");
        // The map entry is keyed on the copy and looked up with the original, so this passes only
        // if the hash code survives the parcel.
        assertEquals("task", pending.get(books));

        Request loginCopy = roundTrip(intentExtras, "login");
        // The login request is type 5 and carries the UserEntity as a Serializable together with
        // the boolean flag.
        assertEquals(5, loginCopy.getRequestType());
        assertEquals("student", ((UserEntity) loginCopy.getSerializable("LOGIN_KEY1")).user_name);
        assertTrue(loginCopy.getBoolean("LOGIN_KEY2"));

        // the screens' saved state: "savedStateRequestList"
        ArrayList<Request> inProgress = new ArrayList<Request>();
        inProgress.add(books);
        Bundle state = new Bundle();
        state.putParcelableArrayList("savedStateRequestList", inProgress);
        ArrayList<Request> restored = roundTrip(state, "savedStateRequestList");
        // remove finds the element through equals with a freshly built request, and one match
        // leaves the list empty.
        assertTrue(restored.remove(BookQueryHandler.newRequest(15, new int[]{1, 2})));
        assertTrue(restored.isEmpty());
    }
}
