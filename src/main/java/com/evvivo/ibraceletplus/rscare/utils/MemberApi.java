package com.evvivo.ibraceletplus.rscare.utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/** Posts an action to the member server in the form LoginActivity uses, and reads its error_code. */
public class MemberApi {

	public static final String MEMBER_URL = "http://api.bracelet-service.example:8081/ronaldo-member";

	/** Returns the answer's error_code, or 0 when the server can't be reached or answers no JSON. */
	public static int post(String action, JSONObject body) {
		try {
			JSONObject request = new JSONObject();
			request.put("action_cmd", action);
			request.put("seq_id", String.valueOf(System.currentTimeMillis()));
			request.put("version", SysUtils.getApiVersion());
			request.put("source", "origin");
			request.put("body", body);
			HttpPost post = new HttpPost(MEMBER_URL);
			post.setEntity(new StringEntity(request.toString(), "utf-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(post);
				JSONObject answer = new JSONObject(EntityUtils.toString(response.getEntity()));
				return Integer.valueOf(answer.getString("error_code"));
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
