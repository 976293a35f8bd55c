/*
 * Wraps calls to the game-center SDK for one Android activity. Each public action posts a Runnable
 * to the UI thread, builds an Intent of extras with a private builder, and passes it to
 * Matrix.execute or Matrix.invokeActivity. Its callback then parses the JSON reply and reports a
 * success flag and payload to PatiFriends.getInstance().mInterfaceObj. Shared state is the
 * activity plus session values the caller sets: token, user id, user name and the uid derived from
 * it. Builders read these at build time, so setAccessToken and setUID must run before the calls
 * that need them. The Weibo friend-list and post actions chain two dispatcher calls, a binding
 * check first and the real request only if that check passes.
 */
package com.mivivo.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CN360API 
{
    /**
     * Action string and extra keys for the intent that openGameFriend sends to the installed
     * companion app; they are used only there.
     */
    private static final String    EXTRA_WAN_YOU_OPEN_ACTIVITY = "com.qihoo.wanyou.openactivity.add_same_game_friend";
    private static final String EXTRA_FROM_GAME_APP = "openactivity_from_game";
    private static final String EXTRA_GAME_PACKAGENAME = "openactivity_package_name";
    private static final String EXTRA_GAME_INVITE_MSG = "openactivity_send_sms_infomation";
	private Activity 		mMainActivity;
	/**
	 * Never reassigned in this class, so every intent that carries screen_orientation sends true.
	 */
	private boolean			mIsLandScape = true;
	/**
	 * Null until setAccessToken runs; builders read it when the intent is made, so an action
	 * started before the setter sends a null access_token extra.
	 */
	private String			mAccessToken = null;
	private String			mRefreshToken = null;
	private String 			mUserId = null;
	/**
	 * Written only through setUID via setQihooUID; pay sends it as qihoo_user_id.
	 */
	private String			mQihooUID = null;
	private String 			mUserName = null;

	/**
	 * The activity is the context for every SDK call, the thread that runs each action, and the
	 * source of the package manager and package name.
	 */
	public CN360API(Activity mainActivity)
	{
		mMainActivity = mainActivity;
	}

	private String getAccessToken()
	{
		return mAccessToken;
	}

	public void setAccessToken(String value)
	{
		mAccessToken = value;
	}

	private String getRefreshToken()
	{
		return mRefreshToken;
	}

	public void setRefreshToken(String value)
	{
		mRefreshToken = value;
	}
	
	private String getUID()
	{
		return mUserId;
	}

	private String getQihooUID()
	{
		return mQihooUID;
	}

	public void setUID(String value)
	{
		// The raw id is kept for app_user_id in pay, and the derived form is kept separately. A
		// null value makes substring in setQihooUID throw, and so does one shorter than two
		// characters.
		mUserId = value;
		setQihooUID(value);
	}

	// Drops the two-character prefix and any leading zeros from the game UID
	private void setQihooUID(String uid)
	{
		// Example: "ab000123" becomes "000123", the loop stops at idx 3, and the result is "123".
		// An id of exactly two characters leaves an empty string.
		String qid = uid.substring(2);

	    int idx = 0; 
	    // If every remaining character is '0', idx reaches qid.length() and the substring below
	    // yields "". For example, "ab000" gives "".
	    for ( ; idx < qid.length(); idx++)
	    {  
	        if (qid.charAt(idx) != '0') break;  
	    }  
	    // When idx is 0 there are no leading zeros, and the substring is skipped.
	    if(idx != 0)
	    {
	    	qid = qid.substring(idx);
	    }

	    mQihooUID = qid;
	}

	private String getUserName()
	{
		return mUserName;
	}

	public void setUserName(String value)
	{
		mUserName = value;
	}

	/**
	 * Returns null for a null or empty reply, a non-zero errno or unparsable JSON. A missing
	 * "errno" reads as 0 through optInt, and a missing "code" inside data gives "" from optString,
	 * not null.
	 */
	private String parseAuthorizationCode(String authorizationCodeJsonString) 
	{
        String authorizationCode = null;
        if (!TextUtils.isEmpty(authorizationCodeJsonString)) 
        {
            try
            {
                JSONObject holder = new JSONObject(authorizationCodeJsonString);
                int errno = holder.optInt("errno");
                if (errno == 0) 
                {
                    JSONObject dataHolder = holder.optJSONObject("data");
                    // optJSONObject returns null when "data" is missing or not an object; such a reply
                    // gives no code.
                    if (dataHolder != null)
                    {
                        authorizationCode = dataHolder.optString("code");
                    }
                } 
            } 
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        return authorizationCode;
    }

	private Intent getLoginIntent(boolean isTransparent)
	{
		// Explicit intent to the SDK container activity; login launches it through
		// Matrix.invokeActivity, not execute.
		Intent intent = new Intent(mMainActivity, ContainerActivity.class);
	    // Reads the device id through TelephonyManager; this call needs the phone-state permission
	    // at runtime.
	    String imei = ((TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	    // Looked up once and sent under both client_id and app_key.
	    String appKey = Matrix.getAppKey(mMainActivity);
	    intent.putExtra("client_id", appKey);
	    intent.putExtra("screen_orientation", mIsLandScape);
	    // The caller's flag is passed straight into the extra that controls a transparent login
	    // background.
	    intent.putExtra("login_bg_transparent", isTransparent);
	    intent.putExtra("login_show_close_icon", false);
	    intent.putExtra("response_type", "code");
	    intent.putExtra("app_imei", imei);
	    intent.putExtra("insdk_version", Matrix.getVersion(mMainActivity));
	    intent.putExtra("app_version", Matrix.getAppVersionName(mMainActivity));
	    intent.putExtra("app_key", appKey);
	    intent.putExtra("app_channel", Matrix.getChannel());
	    intent.putExtra("function_code", 1);
	    intent.putExtra("login_from", "mpc_yxhezi_and_200706196");
	    return intent;
	}

	public void login(final boolean isTransparent)
	{
		// Intent building and the SDK call both run on the UI thread. The callback arrives later,
		// so login returns before any result is reported.
		mMainActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Intent i = getLoginIntent(isTransparent);
		        Matrix.invokeActivity(mMainActivity, i, new IDispatcherCallback()
		        {
		            @Override
		            public void onFinished(String data)
		            {
		            	// The reply to the interface is this JSON object serialized, not the raw
		            	// dispatcher data.
		            	JSONObject authCode = new JSONObject();
		                try 
		                {
			            	// JSONObject.put with a null value removes the key, so a failed parse
			            	// leaves only "appKey" in the string, e.g. {"appKey":"..."}.
			            	authCode.put("authCode", parseAuthorizationCode(data) );
			                authCode.put("appKey", Matrix.getAppKey(mMainActivity) );
		                } 
		                catch(JSONException e)
		                {
		                }
		                // The first argument only reports whether the dispatcher returned data;
		                // authCode may still hold a null code when errno was non-zero, the data was
		                // missing or the JSON was empty.
		                PatiFriends.getInstance().mInterfaceObj.onGot360AuthCode(
		                    data != null, authCode.toString() );
		            }
		        });
			}
		});
	}
	
	private Intent getLogoutIntent()
	{
	    // Carries only the function code, with no app key or token. It is run through
	    // Matrix.execute, so no target component is set.
	    Intent intent = new Intent();
	    intent.putExtra("function_code", 36);
	    return intent;
	}

	/**
	 * Returns the "errmsg" text when errno is 0; that text is "" when errmsg is absent. It returns
	 * null for a null or empty reply, a non-zero errno or unparsable JSON.
	 */
	private String parseLogoutData(String logoutJsonData) 
	{
        String data = null;
        if (!TextUtils.isEmpty(logoutJsonData)) 
        {
            try 
            {
                JSONObject holder = new JSONObject(logoutJsonData);
                // optInt yields 0 when "errno" is absent, so such a reply counts as success.
                int errno = holder.optInt("errno");
                if (errno == 0) 
                {
                    data = holder.optString("errmsg");
                }
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
            }
        }

        return data;
    }
	
	public void logout() 
	{
		mMainActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Intent i = getLogoutIntent();
		        Matrix.execute(mMainActivity, i, new IDispatcherCallback()
		        {
		            @Override
		            public void onFinished(String data)
		            {
		            	// The success flag passed here is always true. A failed or unparsable
		            	// reply shows up only as a null second argument.
		            	PatiFriends.getInstance().mInterfaceObj.onLogoutFrom360(true, parseLogoutData(data) );
		            }
		        });
			}
		});
	}

	private Intent getGetGameFriendIntent()
	{
	    Intent intent = new Intent();
	    intent.putExtra("function_code", 16);
	    intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
	    // The token is captured now, so a later setAccessToken does not affect a request already
	    // built.
	    intent.putExtra("access_token", getAccessToken());
	    return intent;
	}

	public void getGameFriend() 
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
	            public void run() 
	            {
					Intent i = getGetGameFriendIntent();
	                Matrix.execute(mMainActivity, i, new IDispatcherCallback()
	                {
	                    @Override
	                    public void onFinished(String data)
	                    {
		                	// Reports true whatever the reply holds, and passes the raw string,
		                	// possibly null, without parsing it.
		                	PatiFriends.getInstance().mInterfaceObj.onGet360Friend(true, data);
	                    }
	                });
	            }
	    });				
	}

	private Intent getGetInvitableListIntent()
	{
        Intent intent = new Intent();
        intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
        intent.putExtra("access_token", getAccessToken());
        intent.putExtra("screen_orientation", mIsLandScape);
        intent.putExtra("function_code", 25);
        return intent;
	}

	public void getInvitableList() 
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
		    public void run() 
		    {
		    	Intent i = getGetInvitableListIntent();
			    Matrix.execute(mMainActivity, i, new IDispatcherCallback()
			    {
			        @Override
			        public void onFinished(String data)
			        {
	                	// Success here means only that the dispatcher returned a non-null string;
	                	// its content is not inspected.
	                	PatiFriends.getInstance().mInterfaceObj.onGet360InvitableList(data != null, data);
			        }
			    });
		    }
		});		
	}

	private Intent getInviteFriendIntent(String telNumList, String qidList, String smsContent, String weiboNameList, String weiboIDList)
	{
        Intent intent = new Intent();
        intent.putExtra("function_code", 19);
        intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
        // Phones and SMS text are always added, even when null or empty. qid and both Weibo lists
        // are added only when non-empty.
        intent.putExtra("phones", telNumList);
        if (!TextUtils.isEmpty(qidList))
        	intent.putExtra("qid", qidList);
        intent.putExtra("sms", smsContent);
        intent.putExtra("screen_orientation", mIsLandScape);
        intent.putExtra("access_token", getAccessToken());
        if (!TextUtils.isEmpty(weiboNameList))
            intent.putExtra("weibo_nick", weiboNameList);
        if (!TextUtils.isEmpty(weiboIDList))
            intent.putExtra("weibo_uid", weiboIDList);
        return intent;
	}
	
	public void inviteFriend(final String telNumList, final String qidList, final String smsContent, final String weiboNameList, final String weiboIDList)
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
		     public void run() 
		     {
		    	 Intent i = getInviteFriendIntent(telNumList, qidList, smsContent, weiboNameList, weiboIDList);
		         Matrix.execute(mMainActivity, i, new IDispatcherCallback() 
		         {
		             @Override
		             public void onFinished(String data) 
		             {
		            	 // Stays false unless errno reads as "0" and data.status as "1". optString
		            	 // turns numbers into text, so both 0 and "0" match.
		            	 boolean isSucc = false;
		            	 try 
		            	 {
		                     JSONObject jsonOb = new JSONObject(data);
		                     if("0".equals(jsonOb.optString("errno")))
		                     {
		                    	 JSONObject dataJo = jsonOb.optJSONObject("data");
			                     if(dataJo != null && "1".equals(dataJo.optString("status")))
			                     {
			                    	 isSucc =  true;
			                     }
		                     }
		            	 } 
		            	 catch (Exception e) 
		            	 {
						 }

		            	 // The raw reply is forwarded whether or not the invite succeeded.
		            	 PatiFriends.getInstance().mInterfaceObj.onGet360InviteResult(isSucc, data );
		             }            
		         });
		     }
		});		
	}

	private Intent getAddFriendIntent()
	{
        Intent intent = new Intent();
        intent.putExtra("function_code", 15);
        intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
        intent.putExtra("access_token", getAccessToken());
        intent.putExtra("screen_orientation", mIsLandScape);
        return intent;
	}
	
	/**
	 * Unlike the invite, the result flag is always true and the raw reply is passed through.
	 */
	public void addFriend()
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
		     public void run() 
		     {
		    	 Intent i = getAddFriendIntent();
		    	 Matrix.execute(mMainActivity, i, new IDispatcherCallback() 
		    	 {
		             @Override
		             public void onFinished(String data) 
		             {
		            	 PatiFriends.getInstance().mInterfaceObj.onAdd360Friend(true, data);
		             }
		         });
		     }
		});		
	}

    private boolean isInstalledGameFriend() 
    {
		PackageManager packageManager = mMainActivity.getPackageManager();
		// Lists every installed package and copies each name into a list before one exact-name
		// lookup.
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		boolean result = false;
		List<String> packageNames = null;
		// A null or empty package list leaves the result false, which openGameFriend treats as not
		// installed.
		if (packages != null && packages.size() > 0) 
		{
			packageNames = new ArrayList<String>();
			for (int i = 0; i < packages.size(); i++) 
			{
				packageNames.add(packages.get(i).packageName);
			}
			result = packageNames.contains("com.qihoo.wanyou");
		}
		return result;
	}

	public void openGameFriend(final String msg) 
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
	            public void run() 
	            {
	    			// Collects flags for the callback payload; when the app is absent it is still
	    			// empty, so the payload is "{}".
	    			JSONObject result = new JSONObject();
	            	// The install check runs before any intent is sent, so an absent app is
	            	// reported as false at once without trying either launch path.
	            	if ( !isInstalledGameFriend() )
	            	{
	            		 PatiFriends.getInstance().mInterfaceObj.onOpen360GameFriend(false, result.toString());
	            		 return;
	            	}

	            	try 
	            	{
	            		result.put("isInstall", true);
	            		// The first attempt is an implicit action intent carrying the game package
	            		// name, the invite message and a from-game flag. NEW_TASK is set because
	            		// the target is another app.
	            		Intent intent = new Intent(EXTRA_WAN_YOU_OPEN_ACTIVITY);
	            		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		intent.putExtra(EXTRA_GAME_PACKAGENAME, "com.patigames.milc4china360");
	            		intent.putExtra(EXTRA_GAME_INVITE_MSG, msg);
	            		intent.putExtra(EXTRA_FROM_GAME_APP, true);
	            		mMainActivity.startActivity(intent);
	            	} 
	            	catch (Exception e)
	            	{
	            		try
	            		{
	            			result.put("isLowVersion", true);
	            			// getLaunchIntentForPackage returns null when the package has no
	            			// launcher activity. setFlags then throws, and the catch below reports
	            			// false.
	            			Intent launchIntent = mMainActivity.getPackageManager().getLaunchIntentForPackage("com.qihoo.wanyou");
	            	        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	        mMainActivity.startActivity(launchIntent);	
	            		}
	            		catch (Exception e2)
	            		{
	           		         PatiFriends.getInstance().mInterfaceObj.onOpen360GameFriend(false, result.toString());
	            			 return;
	            		}
	            	}
	            	
	            	// Reached after either launch path succeeds. The payload is
	            	// {"isInstall":true}, or it also holds "isLowVersion":true when the fallback
	            	// was used.
	            	PatiFriends.getInstance().mInterfaceObj.onOpen360GameFriend(true, result.toString());
	            }
	    });			
	}

    private Intent getUploadGameScoreIntent(int score)
    {
        Intent intent = new Intent();
        intent.putExtra("function_code", 20);
        intent.putExtra("access_token", getAccessToken());
        // The score is sent as decimal text, so 1500 becomes "1500". topnid is always the string
        // "0".
        intent.putExtra("score", score + "");
        intent.putExtra("topnid", "0");
        intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
        return intent;
    }

	public void uploadGameScore(final int score) 
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
	            public void run() 
	            {
	    	 		final Intent intentUploadScore = getUploadGameScoreIntent(score);
	                Matrix.execute(mMainActivity, intentUploadScore, new IDispatcherCallback()
	                {
		                @Override
		                public void onFinished(String dataJson)
		                {
		                	try
		                	{
	                            JSONObject result = new JSONObject(dataJson);
	                            // getJSONObject and getString throw when a key is missing, and the
	                            // catch below then reports the upload as failed.
	                            boolean isSucc = result.getJSONObject("data").getString("status").equals("1");
		                		// On success the payload is the parsed object reserialized, not
		                		// the original string.
		                		PatiFriends.getInstance().mInterfaceObj.onUpload360GameScore(isSucc, result.toString());
	                		} 
		                	catch (Exception e) 
		                	{
		                		// Parse failures, a missing key and a null reply all end here. In
		                		// that case the raw reply is passed unchanged.
		                		PatiFriends.getInstance().mInterfaceObj.onUpload360GameScore(false, dataJson);
	                		}
		                }
	                });
	            }
	    });
	}

   	/**
   	 * The binding check that getSinaWeiboFriendList and postSinaWeibo both run first.
   	 * checkWeiboBinded uses a separate builder.
   	 */
   	private Intent getCheckBindSinaWeiboIntent()
   	{
	    Intent intent = new Intent();
	    intent.putExtra("function_code", 28);
	    intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
	    intent.putExtra("access_token", getAccessToken());
	    intent.putExtra("screen_orientation", mIsLandScape);
	    return intent;
	}

	   private Intent getCheckWeiboBindedIntent()
	   {
		    // Names the container activity explicitly and adds insdk_version, but checkWeiboBinded
		    // runs it with Matrix.execute.
		    Intent intent = new Intent(mMainActivity, ContainerActivity.class);
		    intent.putExtra("function_code", 58);
		    intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
		    intent.putExtra("access_token", getAccessToken());
		    intent.putExtra("insdk_version", Matrix.getVersion(mMainActivity));
		    return intent;
		}
	
	/**
	* 检查用户是否绑定微博
	*/
	public void checkWeiboBinded()
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
	            public void run() 
	            {
		        	Intent intent = getCheckWeiboBindedIntent();
	                Matrix.execute(mMainActivity, intent, new IDispatcherCallback() 
	                {
	                    @Override
	                    public void onFinished(String data) 	
	                    {
	                		// Only a null reply reports false. The reply content, including errno,
	                		// is not examined.
	                		PatiFriends.getInstance().mInterfaceObj.onCheckWeiboBinded( data != null );	                    	
	                    }
	                });
	            }
	    });
	}

   	private Intent getGetSinaWeiboFriendListIntent()
  	{
	    Intent intent = new Intent();
	    intent.putExtra("function_code", 27);
	    intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
	    intent.putExtra("access_token", getAccessToken());
	    return intent;
	}

    /**
    * 获取新浪微博好友列表
    */
	public void getSinaWeiboFriendList() 
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
	            public void run() 
	            {		    	
	        		// Step one of two: the friend list is requested only if this binding check
	        		// replies with errno "0".
	        		final Intent intentBindWeibo = getCheckBindSinaWeiboIntent();		    	
	                Matrix.execute(mMainActivity, intentBindWeibo, new IDispatcherCallback()
	                {
	                    @Override
	                    public void onFinished(String dataJson) 
	                    {
	                    	boolean result = false;
	                    	// A null reply from the binding check reports false, as a failed one does.
	                    	if(dataJson != null)
	                    	{	                    		
		                    	try
		                    	{
		                    		JSONObject dataJO = new JSONObject(dataJson);
			                    	// The friend list needs errno "0" only. postSinaWeibo also
			                    	// requires data.status "1".
			                    	result = "0".equals(dataJO.optString("errno"));
			                    	if( result )
			            	        {
			            	    	    Intent intentFriendList = getGetSinaWeiboFriendListIntent();
			            				// The second call is made from inside the first callback,
			            				// so the two requests always run in sequence.
			            				Matrix.execute(mMainActivity, intentFriendList, new IDispatcherCallback()
			            				{
			                                @Override
			                                public void onFinished(String dataJson)
			                                {
			                                	// The friend-list reply is reported as true with its
			                                	// raw data, even if that reply is null or holds an
			                                	// error.
			                                	PatiFriends.getInstance().mInterfaceObj.onGetSinaWeiboFriendList(true, dataJson);
			                                }
			                            });
			            			}
					            	else
		                    		{
					            		PatiFriends.getInstance().mInterfaceObj.onGetSinaWeiboFriendList(false, null);				            		
		                    		}
		                    	}
		                    	catch (Exception e) 
		                    	{
		                    		// A malformed binding reply reports false with no data, the
		                    		// same as a non-zero errno.
		                    		PatiFriends.getInstance().mInterfaceObj.onGetSinaWeiboFriendList(false, null);
		                    	}
	                    	}
	                    	else
	                    	{
	                    		PatiFriends.getInstance().mInterfaceObj.onGetSinaWeiboFriendList(false, null);
	                    	}
	                    }
	                });
		         }
		});		
	}
  	
   	private Intent getPostSinaWeiboIntent(String strContent, String imageFullPath)
  	{
	    Intent intent = new Intent();
	    intent.putExtra("function_code", 26);
	    intent.putExtra("app_key", Matrix.getAppKey(mMainActivity));
	    intent.putExtra("access_token", getAccessToken());
	    intent.putExtra("weibo_content", strContent);
	    // Only null skips the picture extra. An empty path string is still sent.
	    if(imageFullPath != null)
	    {
	    	intent.putExtra("weibo_content_pic", imageFullPath); 
	    }
	    return intent;
	}
   	
    /**
    * 发送新浪微博
    * @imageFullPath 图片的全路径（绝对路径）
    */
	public void postSinaWeibo(final String message, final String imageFullPath) 
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
	            public void run() 
	            {		    	
	        		final Intent intentBindWeibo = getCheckBindSinaWeiboIntent();		    	
	                Matrix.execute(mMainActivity, intentBindWeibo, new IDispatcherCallback()
	                {
	                    @Override
	                    public void onFinished(String dataJson) 
	                    {
	                    	// A null reply from the binding check reports false with an empty
	                    	// message, as the parse-failure path below does.
	                    	if(dataJson != null)
	                    	{
		                    	try
		                    	{
		                    		JSONObject dataJO = new JSONObject(dataJson);
		                    		// Read before errno is checked, so a binding failure passes
		                    		// the check reply's message to onPostSinaWeibo.
		                    		String errmsg = dataJO.optString("errmsg");
			                    	boolean result = "0".equals(dataJO.optString("errno"));
			                    	if( result )
			            	        {
			                         	JSONObject bindData = dataJO.optJSONObject("data");
						                // A successful check still fails the post unless
						                // data.status is "1". A missing data object counts as not
						                // bound.
						                if(bindData != null && "1".equals(bindData.optString("status")))
						                {
						                	result = true;
						                }
						                else
						                {
						                	result = false;
						                }
			                         	if(result)
						                {
											Intent intent = getPostSinaWeiboIntent(message, imageFullPath);
											Matrix.execute(mMainActivity, intent, new IDispatcherCallback() 
											{
											        @Override
											        public void onFinished(String data)
											        {
											        	// These shadow the outer variables, so the post
											        	// result is judged only on the second reply: errno
											        	// "0" with data.status "1".
											        	boolean result = false;
											        	String errmsg = "";
											            if(data != null)
											            {
											    	        try
											                {
											                    JSONObject dataJO = new JSONObject(data);
											                    // The post's own errmsg replaces the default "", and
											                    // it is reported on both success and failure.
											                    errmsg = dataJO.optString("errmsg");
											                    if("0".equals(dataJO.optString("errno")))
											                    {
											                    	JSONObject postData = dataJO.optJSONObject("data");
											                    	if(postData != null && "1".equals(postData.optString("status")))
											                    	{
											                    		result = true;
											                    	}
											                    }
											                } 
											                catch (JSONException e) 
											                {
											                    e.printStackTrace();
											                }											            	
											            	
											            }
											            PatiFriends.getInstance().mInterfaceObj.onPostSinaWeibo(result, errmsg);
											        }
											});
						                }
						                else
				            	        {
					                		// Not bound: the errmsg from the binding check goes
					                		// out with false.
					                		PatiFriends.getInstance().mInterfaceObj.onPostSinaWeibo(result, errmsg);
				            	        }
			            	        }
			            	        else
			            	        {
				                		PatiFriends.getInstance().mInterfaceObj.onPostSinaWeibo(result, errmsg);			            	        	
			            	        }
		                        } 
		                        catch (Exception e) 
		                        {
	                                e.printStackTrace();
	                        		// Any exception while handling the check reply, including one
	                        		// thrown while setting up the post request, reports false with
	                        		// an empty message.
	                        		PatiFriends.getInstance().mInterfaceObj.onPostSinaWeibo(false, "");		                        	
		                        }
	                    	}
	                    	else
	                    	{
	                    		PatiFriends.getInstance().mInterfaceObj.onPostSinaWeibo(false, "");
	                    	}
	                    }	                    
	                });
	            }
	     });
	}
	
	private Intent getPayIntent(CN360PayInfo payInfo)
	{
		// Every value except orientation and the function code comes from the CN360PayInfo built
		// by getPayInfo. The bundle is then copied into an explicit container-activity intent.
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", mIsLandScape);
	    bundle.putString("access_token", payInfo.getAccessToken());
	    bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
	    bundle.putString("amount", payInfo.getMoneyAmount());
	    bundle.putString("rate", payInfo.getExchangeRate());
	    bundle.putString("product_name", payInfo.getProductName());
	    bundle.putString("product_id", payInfo.getProductId());
	    bundle.putString("notify_uri", payInfo.getNotifyUri());
	    bundle.putString("app_name", payInfo.getAppName());
	    bundle.putString("app_user_name", payInfo.getAppUserName());
	    bundle.putString("app_user_id", payInfo.getAppUserId());
	    bundle.putInt("function_code", 2);

	    Intent intent = new Intent(mMainActivity, ContainerActivity.class);
	    intent.putExtras(bundle);
	    return intent;
	}

	private CN360PayInfo getPayInfo(int price, String productName, String productId, String notiURL)
	{
	    CN360PayInfo payInfo = new CN360PayInfo();

	    // Token:用于标示用户身份的凭证，或利用Token获取用户信息，同下面的userId所对应的字段。不能为空
	    payInfo.setAccessToken(getAccessToken());

	    // 360用户Id:360用户的唯一标识。 不能为空
	    payInfo.setQihooUserId(getQihooUID());

	    // 支付金额:付款时的金额，以"分"为单位。 不能为空
	    payInfo.setPrice("" + (price * 100) );

	    // 兑换比率:付款时的[游戏%s/人民币%s]比率,即兑换比例（例如2，就表示1人民币兑换2游戏币），以此作为界面显示的支付比率值。不能为空
	    payInfo.setExchangeRate("1");

	    // 产品名称:游戏币的名称。不能为空
	    payInfo.setProductName(productName);

	    // 产品Id:游戏内物品的产品Id。不能为空
	    payInfo.setProductId(productId);

	    // 支付结果通知地址:通知支付结果的地址。不能为空
	    payInfo.setNotifyUri(notiURL );

	    // 软件名称:为游戏在360上注册的名称。不能为空
	    payInfo.setAppName(mMainActivity.getPackageName());

	    // 角色名称:游戏内的角色名称，用以让用户识别的角色名。可为空
	    payInfo.setAppUserName(getUserName());

	    // 角色Id:游戏内的角色Id，用以标示角色的唯一标识。不能为空
	    payInfo.setAppUserId(getUID());

	    // Access token and qihoo uid are copied from the fields as they stand now, so
	    // setAccessToken and setUID must run before pay.
	    return payInfo;
	}

	public void pay(final int price, final String productName, final String productId, final String notiURL )
	{
		mMainActivity.runOnUiThread(new Runnable() 
		{
	            public void run() 
	            {
	    	        final CN360PayInfo payInfo = getPayInfo(price, productName, productId, notiURL);
	    	        Intent i = getPayIntent(payInfo);
	                // Launched through invokeActivity, like login.
	                Matrix.invokeActivity(mMainActivity, i, new IDispatcherCallback()
	                {
	                    @Override
	                    public void onFinished(String data)
	                    {
	                        try
	                        {
	                            // The reply is only parsed and then discarded. A parse failure is
	                            // printed, and nothing is reported to mInterfaceObj either way.
	                            new JSONObject(data);
	                        }
	                        catch(JSONException e)
	                        {
	                            e.printStackTrace();
	                        }
	                    }
	                });
	            }
	    });
	}
}
