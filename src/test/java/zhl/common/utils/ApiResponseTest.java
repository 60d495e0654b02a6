package zhl.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.network.ApiRequest;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The reply envelope {code, msg, data} as ApiClient hands it to the api/ requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    @Test
    public void envelopeGivesSuccessMessageAndTypedData() throws Exception {
        ApiRequest<String> text = new ApiRequest<String>(String.class);
        text.parseJson("{\"code\":0,\"msg\":\"ok\",\"data\":\"thanks, we got it\"}");
        assertTrue(text.isSuccess());
        assertEquals(0, text.getCode());
        assertEquals("ok", text.getMessage());
        assertEquals("thanks, we got it", text.getData());

        ApiRequest<String> objectAsText = new ApiRequest<String>(String.class);
        objectAsText.parseJson("{\"code\":0,\"msg\":\"\",\"data\":{\"result\":1}}");
        assertEquals("{\"result\":1}", objectAsText.getData());

        ApiRequest<VerificationEntity> entity = new ApiRequest<VerificationEntity>(VerificationEntity.class);
        entity.parseJson("{\"code\":0,\"msg\":\"\",\"data\":{\"result\":1,\"sign\":\"abc\"}}");
        assertEquals(1, entity.getData().result);
        assertEquals("abc", entity.getData().sign);

        ApiRequest<List<SubjectEntity>> list = new ApiRequest<List<SubjectEntity>>(
                new TypeToken<List<SubjectEntity>>() {
                });
        list.parseJson("{\"code\":0,\"msg\":\"\",\"data\":[{\"subject_id\":2,\"subject_name\":\"英语读物\"}]}");
        assertEquals(2, list.getData().get(0).getSubject_id());
        assertEquals("英语读物", list.getData().get(0).getSubject_name());

        ApiRequest<VerificationEntity> refused = new ApiRequest<VerificationEntity>(VerificationEntity.class);
        refused.parseJson("{\"code\":5,\"msg\":\"书籍不存在\"}");
        assertFalse(refused.isSuccess());
        assertEquals(5, refused.getCode());
        assertEquals("书籍不存在", refused.getMessage());
        assertNull(refused.getData());

        try {
            new ApiRequest<String>(String.class).parseJson("<html>502</html>");
            fail("not an envelope");
        } catch (JSONException expected) {
        }
    }
}
