package zhl.common.datadroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestHelper;
import zhl.common.datadroid.requestmanager.RequestManager.RequestListener;
import zhl.common.datadroid.service.RequestServiceImpl;
import zhl.common.utils.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    static class Result implements RequestListener {
        ApiResponse response;
        String error;
        boolean done;

        @Override
        public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onRequestFailed(Request request, String message, Exception exception) {
            error = message;
            done = true;
        }

        @Override
        public void onRequestCancelled(Request request) {
            done = true;
        }
    }

    @Test
    public void subjectsRequestComesBackFromTheServer() throws Exception {
        final Result result = new Result();
        RequestHelper.getInstance(RuntimeEnvironment.getApplication(), RequestServiceImpl.class)
                .execute(BookQueryHandler.newRequest(35, null), result);
        Pump.until(() -> result.done);
        assertEquals(null, result.error);
        assertNotNull(result.response);
        assertTrue(result.response.isSuccess());
        List<SubjectEntity> subjects = (List<SubjectEntity>) result.response.getData();
        assertTrue(subjects.size() > 0);
    }
}
