/*
 * Checks the service layer below the screens. It covers how a WebService answer parses into
 * WebServiceCallResult and how UserService and MessageService calls recover from an expired token
 * using the login saved in the application's preferences. It also covers how MessageManager stores
 * messages by question id and how InputStreamUtil decodes a stream. logout turns the Handler
 * callback of WebService.isLoginOut into a return value: the handler stores the parsed message in
 * a one-element array, and logout waits for it.
 */
package com.renlalia.law;

import static com.renlalia.law.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renlalia.law.manager.MessageManager;
import com.renlalia.law.model.IMMessage;
import com.renlalia.law.service.MessageService;
import com.renlalia.law.service.UserService;
import com.renlalia.law.service.WebServ;
import com.renlalia.law.service.WebService;
import com.renlalia.law.service.WebServiceCallResult;
import com.renlalia.law.share.manager.LawAssistantApplication;
import com.renlalia.law.share.manager.LoginConfig;
import com.renlalia.law.share.util.DateUtil;
import com.renlalia.law.share.util.InputStreamUtil;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

	private WebServiceCallResult logout(String authtoken) {
		// The one-element array lets the anonymous Handler write the result that the enclosing
		// method returns.
		final WebServiceCallResult[] result = new WebServiceCallResult[1];
		WebService.isLoginOut(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = WebServ.getResultFromMsg(msg);
			}
		}, authtoken, RuntimeEnvironment.getApplication(), null, null);
		// Returns only after handleMessage has run on the main looper and stored the parsed
		// result.
		waitUntil(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void answersParseIntoStateAndContent() {
		WebServiceCallResult ok = logout(saveLogin(USER, PASSWORD).getAuthtoken());
		assertEquals(0, ok.getState());
		// A successful logout parses to state 0 with string content "1" and no JSON array. An
		// unknown token gives state 39.
		assertEquals("1", ok.getStrContent());
		assertNull(ok.getJsonArray());

		WebServiceCallResult refused = logout("no-such-token");
		assertEquals(39, refused.getState());
	}

	@Test
	public void expiredTokenLogsInAgainWithTheSavedLogin() throws Exception {
		LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();
		LoginConfig saved = saveLogin(USER, PASSWORD);
		// Only the saved token is replaced. The saved mobile and password stay, and the retry logs
		// in again with them.
		saved.setAuthtoken("expired");
		saved.save(app.getLoginPreferences());

		int status = new UserService().getPushNoticeStatus("expired");

		// The retry stores a new token in the login preferences.
		String fresh = LoginConfig.read(app.getLoginPreferences()).getAuthtoken();
		assertNotEquals("expired", fresh);
		// the retried call's answer is the caller's answer
		assertEquals(new UserService().getPushNoticeStatus(fresh), status);
		// Other calls given the same expired token must also return a result through the retry.
		assertNotNull(new UserService().getFindList("expired"));
		assertNotNull(new UserService().getConsultListP2P("expired", "1"));
		assertEquals(1, new UserService().getUpdatePassCode("expired", PASSWORD));
		assertEquals(0, logout(fresh).getState());
	}

	@Test
	public void aRetryWhoseLoginFailsGoesOnWithoutTheExpiredToken() throws Exception {
		LawAssistantApplication app = (LawAssistantApplication) RuntimeEnvironment.getApplication();
		LoginConfig saved = saveLogin(USER, PASSWORD);
		// Changing the saved password makes the retried login fail. The call must still return one
		// answer for lawyer 20010.
		saved.setPassWord("changed-elsewhere");
		saved.save(app.getLoginPreferences());
		// a lawyer's answers are open to visitors
		assertEquals(1, new MessageService().getLawyerSolverQuestionDetail("expired", "20010", "1").size());
	}

	@Test
	public void savedMessagesReadBackByQuestion() {
		MessageManager manager = MessageManager.getInstance(RuntimeEnvironment.getApplication());
		for (String text : new String[] { "第一条", "第二条" }) {
			IMMessage message = new IMMessage();
			message.setContent(text);
			message.setQid("q-local");
			message.setMsgType(1);
			message.setTime(DateUtil.getDate());
			manager.saveMessage(message);
		}
		// Both messages were saved under qid q-local, so reading that qid gives both with their
		// type. An unknown qid gives an empty list, not null.
		List<IMMessage> read = manager.getMessageListByFrom("q-local");
		assertEquals(2, read.size());
		assertEquals(1, read.get(0).getMsgType());
		assertTrue(manager.getMessageListByFrom("other").isEmpty());
	}

	@Test
	public void streamTextKeepsCharactersSplitBetweenReads() throws Exception {
		// The text is long and made of multi-byte characters, so a read can end in the middle of a
		// character. The decoded result must still equal the original.
		String text = "律师".repeat(1000);
		assertEquals(text, InputStreamUtil.overInputStream(new ByteArrayInputStream(text.getBytes())));
	}
}
