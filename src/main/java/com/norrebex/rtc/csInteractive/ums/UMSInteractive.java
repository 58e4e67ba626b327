/*
 * Wraps the user-management server's HTTP endpoints behind a single lazily created instance. Each
 * result-returning method builds a URL from ServerConfig's UMS address plus percent-encoded query
 * values, sends it through EHttpMethod, and copies the JSON reply into a new result object. Apart
 * from the instance itself, no state is kept between calls, so the methods can be called in any
 * order. In those methods a null reply becomes CS_INTERACTIVE_ERROR, and any JSONException becomes
 * SERVER_RESPONSE_FORMAT_ERROR, overwriting any result set earlier in the same call. Most of them
 * also require "isSuccess" to equal 1, and the three unprocessed-friend queries share one private
 * filter helper.
 */
package com.norrebex.rtc.csInteractive.ums;

import android.util.Log;
import android.util.Pair;

import com.norrebex.rtc.BaseResult;
import com.norrebex.rtc.csInteractive.ServerConfig;
import com.norrebex.rtc.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.rtc.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.rtc.csInteractive.ums.entity.ChangePasswordResult;
import com.norrebex.rtc.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.rtc.csInteractive.ums.entity.ChangeUserNameResult;
import com.norrebex.rtc.csInteractive.ums.entity.CollectUserResult;
import com.norrebex.rtc.csInteractive.ums.entity.DeleteFriendResult;
import com.norrebex.rtc.csInteractive.ums.entity.GetDeviceTokenResult;
import com.norrebex.rtc.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.rtc.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.rtc.csInteractive.ums.entity.ProcessFriendRequestResult;
import com.norrebex.rtc.csInteractive.ums.entity.SaveDeviceTokenResult;
import com.norrebex.rtc.csInteractive.ums.entity.SearchUserResult;
import com.norrebex.rtc.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.http.EHttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Result codes: 0 success, 1 unknown error, 2 no server response, 3 bad response format, 5 server-reported error.
public class UMSInteractive {
    private String TAG = "UMSInteractive";
    /**
     * Shared instance, created on the first getInstance call and then reused for the life of the
     * process.
     */
    private static UMSInteractive instance = null;

	private UMSInteractive() {
		
	}
	
	/**
	 * The check and the creation happen inside a lock on the class object, so two threads calling
	 * this together cannot each build their own instance.
	 */
	public static UMSInteractive getInstance() {
		synchronized (UMSInteractive.class) {
			if (instance == null) {
				instance = new UMSInteractive();
			}
		}
		return instance;
	}

	/**
	 * Every value placed in a query string goes through here, so characters such as '&', '=' or
	 * spaces cannot split or break the URL.
	 */
	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null argument into the four letters "null", which are then
			// sent as-is. Standard form encoding applies: for example "a b&c" becomes "a+b%26c".
			// UTF-8 is always available on the platform, so the catch only rethrows as an
			// unchecked exception.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

    /**
     * Logs in with a name and password and, on success, returns the caller's own profile along
     * with three feature flags.
     */
    public GetUserInfoResult getUserInfo(String loginName,String password) {
        GetUserInfoResult loginResult = new GetUserInfoResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        // Both credentials travel as encoded query parameters of a GET request.
        String url = serverConfig.getUmsAddress() + "/terminalLogin?loginName=" + encodeParam(loginName) + "&password=" + encodeParam(password);
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (resultJSON == null) {
            loginResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "terminal login fail");
        } else {
            try {
                // getInt throws if "isSuccess" is missing or not numeric, which routes to the
                // format-error branch rather than UNKNOWN_ERROR.
                if (resultJSON.getInt("isSuccess") != 1) {
                    loginResult.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "terminal login fail");
                } else {
                    // The user is attached to the result before its fields are read. If a later
                    // getString throws, the partly filled user stays attached, but the result code
                    // becomes SERVER_RESPONSE_FORMAT_ERROR.
                    UMSUser currentUser = new UMSUser();
                    loginResult.setUser(currentUser);
                   
                    currentUser.setUserName(resultJSON.getString("name"));
                    currentUser.setUserGUID(resultJSON.getString("GUID"));
                    currentUser.setIconUrl(resultJSON.getString("imageUrl"));
                    currentUser.setTEL(resultJSON.getString("TEL"));
                    currentUser.setFriend(false);
                    currentUser.setFriendFromBindedUser(false);
                    // Each permission is an integer on the wire, and only the exact value 1 counts
                    // as enabled. For example, a meetingPower of 2 yields false.
                    loginResult.setMeetingCallSupport(resultJSON.getInt("meetingPower")==1);
                    loginResult.setVideoCallSupport(resultJSON.getInt("callPower")==1);
                    loginResult.setMonitorSupport(resultJSON.getInt("monitorPower")==1);
                    loginResult.setResult(BaseResult.SUCCESS);
                    Log.i(TAG, "terminal login success");
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSON format error" + e);
                loginResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return loginResult;
	}
    
	 /**
	  * Looks up another user by id. It reads less than getUserInfo: only name, GUID and TEL are
	  * copied, and no permission flags are set on the result.
	  */
	 public GetUserInfoResult getCallUserInfo(String userId) {
		 GetUserInfoResult loginResult = new GetUserInfoResult();
		 ServerConfig serverConfig = ServerConfig.getInstance();
		 String url = serverConfig.getUmsAddress() + "/getUserInfo?userId=" + encodeParam(userId);
		 JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		 Log.i(TAG, url);
		 if (resultJSON == null) {
			 loginResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			 Log.e(TAG, "terminal login fail");
		 } else {
			 try {
				 if (resultJSON.getInt("isSuccess") != 1) {
					 loginResult.setResult(BaseResult.UNKNOWN_ERROR);
					 Log.e(TAG, "terminal login fail");
				 } else {
					 // The icon URL and the friend flags are not set here, so they keep whatever
					 // defaults UMSUser gives them.
					 UMSUser currentUser = new UMSUser();
					 loginResult.setUser(currentUser);

					 currentUser.setUserName(resultJSON.getString("name"));
					 currentUser.setUserGUID(resultJSON.getString("GUID"));
					 currentUser.setTEL(resultJSON.getString("TEL"));
					 loginResult.setResult(BaseResult.SUCCESS);
					 Log.i(TAG, "terminal login success");
				 }
			 } catch (JSONException e) {
				 Log.e(TAG, "JSON format error" + e);
				 loginResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			 }
		 }
		 return loginResult;
	 }

    /**
     * Sends the user GUID together with the old and new passwords. The outcome depends only on
     * "isSuccess"; nothing else in the reply is read.
     */
    public ChangePasswordResult changePassword(String userGUID, String oldPassword, String newPassword) {
        ChangePasswordResult changePasswordResult = new ChangePasswordResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        String url = serverConfig.getUmsAddress() + "/changePassword?userGUID=" + encodeParam(userGUID) + "&oldPassword=" + encodeParam(oldPassword) + "&newPassword=" + encodeParam(newPassword);
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (resultJSON == null) {
            changePasswordResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "change password fail");
        } else {
            try {
                if (resultJSON.getInt("isSuccess") != 1) {
                    changePasswordResult.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "change password fail");
                } else {
                    changePasswordResult.setResult(BaseResult.SUCCESS);
                    Log.i(TAG, "change password success");
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSON format error" + e);
                changePasswordResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return changePasswordResult;
	}
	
    /**
     * Only the GUID and the new name reach the server, through the same updateUserInfo endpoint
     * that changeUserIcon also posts to.
     */
    public ChangeUserNameResult changeUserName(String userGUID, String oldUserName, String newUserName) {
        ChangeUserNameResult changeUserNameResult = new ChangeUserNameResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        String url = serverConfig.getUmsAddress() + "/updateUserInfo?GUID=" + encodeParam(userGUID) + "&name=" + encodeParam(newUserName);
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url="+url);
        if (resultJSON == null) {
            changeUserNameResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "change user name fail");
        } else {
            try {
                if (resultJSON.getInt("isSuccess") != 1) {
                    changeUserNameResult.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "change user name fail");
                } else {
                    changeUserNameResult.setResult(BaseResult.SUCCESS);
                    Log.i(TAG, "change user name success");
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSON format error" + e);
                changeUserNameResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return changeUserNameResult;
	}
	
    /**
     * Uploads a new avatar as a multipart POST instead of the GET used elsewhere, sending the GUID
     * as a text field and the image bytes as a file part.
     */
    public ChangeUserIconResult changeUserIcon(String userGUID, String oldImageFileName, String imageFileExtension, byte[] imageFileData) {
        ChangeUserIconResult changeUserIconResult = new ChangeUserIconResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        String url = serverConfig.getUmsAddress() + "/updateUserInfo";
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("GUID", userGUID);
        HashMap<String, Pair<String, byte[]>> imageMap = new HashMap<String, Pair<String, byte[]>>();
        // The file part is named "imgFile" and its filename is built from the given extension. For
        // example, "png" gives "imgFile.png".
        Pair<String, byte[]> imagePair = new Pair<String, byte[]>("imgFile." + imageFileExtension, imageFileData);
        imageMap.put("imgFile", imagePair);

        JSONObject resultJSON = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, paramMap, imageMap);
        if (resultJSON == null) {
            changeUserIconResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                if (resultJSON.getInt("isSuccess") != 1) {
                    changeUserIconResult.setResult(BaseResult.UNKNOWN_ERROR);
                    Log.e(TAG, "change user icon fail UNKNOWN_ERROR");
                } else {
                    changeUserIconResult.setResult(BaseResult.SUCCESS);
                    Log.i(TAG, "change user icon success");
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSON format error" + e);
                changeUserIconResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                Log.i(TAG, "change user icon SERVER_RESPONSE_FORMAT_ERROR");
            }
        }
        return changeUserIconResult;
	}
	
	/**
	 * Fetches the full friend list. Unlike most calls here, it never checks "isSuccess": a reply
	 * counts as a success once its required fields parse.
	 */
	public GetFriendListResult getFriendList(String userGUID,String friendGUID) {
		GetFriendListResult getFriendListResult = new GetFriendListResult();
		ServerConfig serverConfig = ServerConfig.getInstance();
        String url = serverConfig.getUmsAddress() + "/getUserFriends?" + "userGUID=" + encodeParam(userGUID);
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums","getFriendList url="+url);
        
        if(resultJSON == null) {
            getFriendListResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "get friend list fail");
        } else {
        	Log.i("ums","getFriendList json="+resultJSON);
            try {
               // Both top-level fields are required. If either is missing, the whole call reports
               // a format error, even when "users" is present.
               getFriendListResult.setFriendshipLastModifyTime(resultJSON.getLong("friendshipLastModifyTime"));
               getFriendListResult.setHasUnconfirmedFriend(resultJSON.getBoolean("hasUnconfirmedFriend"));
               // When "users" is absent, no list is set on the result, yet the call still reports
               // SUCCESS. Callers must allow for that case separately from an empty array.
               if (resultJSON.has("users")) {
                   JSONArray userResultArray = resultJSON.getJSONArray("users");
                   getFriendListResult.setList(new ArrayList<UMSUser>());
                   for (int i = 0; i < userResultArray.length(); i++) {
                	   // Each user is added to the list before its fields are read, so a
                	   // JSONException partway through leaves a partly filled entry behind under a
                	   // format-error result.
                	   UMSUser friendUser = new UMSUser();
                       getFriendListResult.getList().add(friendUser);
                       JSONObject oneUserResultJSON = userResultArray.getJSONObject(i);

                       friendUser.setUserName(oneUserResultJSON.getString("name"));
                       friendUser.setUserGUID(oneUserResultJSON.getString("GUID"));
                       friendUser.setIconUrl(oneUserResultJSON.getString("imageUrl"));
                       friendUser.setTEL(oneUserResultJSON.getString("TEL"));
                       // optInt returns 0 for a missing or non-numeric "customerType", so such
                       // entries are marked as set-top-box users.
                       friendUser.setSTBUser(oneUserResultJSON.optInt("customerType") == 0);
                       friendUser.setFriend(true);
                       friendUser.setIsCollected(oneUserResultJSON.getInt("isCollected"));
                       // Besides "fromBindedUser", "TEL" and "isCollected" are required on every
                       // entry. One entry missing any of them fails the whole list.
                       friendUser.setFriendFromBindedUser(oneUserResultJSON.getBoolean("fromBindedUser"));
                       
                   }
               }
               getFriendListResult.setResult(BaseResult.SUCCESS);
                Log.i(TAG, "get friend list success");
            } catch (JSONException e) {
                Log.e(TAG, "JSON format error" + e);
                getFriendListResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getFriendListResult;
	}
	/**
	 * Hits the same endpoint as getFriendList but reads fewer per-user fields. "TEL" and
	 * "isCollected" are not read, so entries without them still parse.
	 */
	public GetFriendListResult getFriendListIsCollected(String userGUID,String friendGUID) {
		GetFriendListResult getFriendListResult = new GetFriendListResult();
		ServerConfig serverConfig = ServerConfig.getInstance();
		String url = serverConfig.getUmsAddress() + "/getUserFriends?" + "userGUID=" + encodeParam(userGUID);
		JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		
		if(resultJSON == null) {
			getFriendListResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "get friend list fail");
		} else {
			try {
				getFriendListResult.setFriendshipLastModifyTime(resultJSON.getLong("friendshipLastModifyTime"));
				getFriendListResult.setHasUnconfirmedFriend(resultJSON.getBoolean("hasUnconfirmedFriend"));
				if (resultJSON.has("users")) {
					JSONArray userResultArray = resultJSON.getJSONArray("users");
					getFriendListResult.setList(new ArrayList<UMSUser>());
					for (int i = 0; i < userResultArray.length(); i++) {
						UMSUser friendUser = new UMSUser();
						getFriendListResult.getList().add(friendUser);
						JSONObject oneUserResultJSON = userResultArray.getJSONObject(i);
						
						friendUser.setUserName(oneUserResultJSON.getString("name"));
						friendUser.setUserGUID(oneUserResultJSON.getString("GUID"));
						friendUser.setIconUrl(oneUserResultJSON.getString("imageUrl"));
						// A missing customerType defaults to 0 through optInt, which marks the
						// user as a set-top-box user, the same as in getFriendList.
						friendUser.setSTBUser(oneUserResultJSON.optInt("customerType") == 0);
						friendUser.setFriend(true);
						friendUser.setFriendFromBindedUser(oneUserResultJSON.getBoolean("fromBindedUser"));
						
					}
				}
				getFriendListResult.setResult(BaseResult.SUCCESS);
				Log.i(TAG, "get friend list success");
			} catch (JSONException e) {
				Log.e(TAG, "JSON format error" + e);
				getFriendListResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return getFriendListResult;
	}
	
	// Keeps only the unprocessed entries whose "type" equals friendType.
	private GetFriendListResult getUnprocessedFriendList(String currentUserGUID, String friendTypeString, int friendType) {
		// Unlike the other calls, this helper does not check "isSuccess" or read any top-level
		// flags. Only the "users" array matters.
		GetFriendListResult getFriendListResult = new GetFriendListResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        String url = serverConfig.getUmsAddress() + "/getUnprocessFriends?" + "currentUserGUID=" + encodeParam(currentUserGUID);
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if(resultJSON == null) {
        	getFriendListResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "get friend list fail");
        } else {
            try {
               // A missing "users" array leaves the list unset, but the call still reports
               // SUCCESS.
               if (resultJSON.has("users")) {
                   JSONArray userResultArray = resultJSON.getJSONArray("users");
                   getFriendListResult.setList(new ArrayList<UMSUser>());
                   for (int i = 0; i < userResultArray.length(); i++) {
                       JSONObject oneUserResultJSON = userResultArray.getJSONObject(i);
                       // Every entry must carry an integer "type", even ones that will be dropped.
                       // For example, with entries of type 0, 1 and 3 and friendType 1, only the
                       // type-1 entry is kept, and an entry without "type" fails the whole call.
                       if (friendType == oneUserResultJSON.getInt("type")) {
                    	   UMSUser friendUser = new UMSUser();
                    	   getFriendListResult.getList().add(friendUser);
                    	   friendUser.setUserName(oneUserResultJSON.getString("name"));
                    	   friendUser.setUserGUID(oneUserResultJSON.getString("GUID"));
                    	   friendUser.setIconUrl(oneUserResultJSON.getString("imageUrl"));
                    	   // Kept entries are always marked as not yet friends and not from a
                    	   // bound user, whatever the server sends.
                    	   friendUser.setSTBUser(oneUserResultJSON.optInt("customerType") == 0);
                    	   friendUser.setFriend(false);
                    	   friendUser.setFriendFromBindedUser(false);                           
                       }
                   }
               }
               getFriendListResult.setResult(BaseResult.SUCCESS);
               Log.i(TAG, "get friend list success");
           } catch (JSONException e) {
               Log.e(TAG, "JSON format error" + e);
               getFriendListResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
           }
        }
        return getFriendListResult;
	}
	
	/**
	 * Pending entries with type 0.
	 */
	public GetFriendListResult getRequestedFriendList(String currentUserGUID, String friendTypeString){
        return getUnprocessedFriendList(currentUserGUID, friendTypeString, 0);
	}
	
	/**
	 * Pending entries with type 1.
	 */
	public GetFriendListResult getNewFriendList(String currentUserGUID, String friendTypeString){
        return getUnprocessedFriendList(currentUserGUID, friendTypeString, 1);
	}
	/**
	 * Pending entries with type 3.
	 */
	public GetFriendListResult getUmFriendList(String currentUserGUID, String friendTypeString){
        return getUnprocessedFriendList(currentUserGUID, friendTypeString, 3);
	}
	
	/**
	 * Searches users by keyword on behalf of the current user. Each hit carries the server's own
	 * "isFriend" flag.
	 */
	public SearchUserResult searchUser(String currentUserGUID, String friendTypeString, String keyword) {
        SearchUserResult searchUserResult = new SearchUserResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        String url = serverConfig.getUmsAddress() + "/searchUser?" + "currentUserGUID=" + encodeParam(currentUserGUID) + "&keyword=" + encodeParam(keyword);
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if(resultJSON == null) {
        	searchUserResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "search user fail");
        } else {
            try {
            	if (resultJSON.getInt("isSuccess") != 1) {
            		searchUserResult.setResult(BaseResult.UNKNOWN_ERROR);
            		Log.e(TAG, "search user fail");
            	} else {
            		// As with the friend lists, a successful reply without "users" leaves the list
            		// unset.
            		if (resultJSON.has("users")) {
            			JSONArray userResultArray = resultJSON.getJSONArray("users");
            			searchUserResult.setList(new ArrayList<UMSUser>());
                		for (int i = 0; i < userResultArray.length(); i++) {
                			JSONObject oneUserResultJSON = userResultArray.getJSONObject(i);
                			UMSUser friendUser = new UMSUser();
            				searchUserResult.getList().add(friendUser);
                			friendUser.setUserName(oneUserResultJSON.getString("name"));
                			friendUser.setUserGUID(oneUserResultJSON.getString("GUID"));
                			friendUser.setIconUrl(oneUserResultJSON.getString("imageUrl"));
                			// Here getInt is used rather than optInt, so a hit without a numeric
                			// "customerType" turns the whole search into a format error instead of
                			// defaulting to a set-top-box user.
                			friendUser.setSTBUser(oneUserResultJSON.getInt("customerType") == 0);
                			friendUser.setFriend(oneUserResultJSON.getBoolean("isFriend"));
                			friendUser.setFriendFromBindedUser(false);
            			}
            		}
            		searchUserResult.setResult(BaseResult.SUCCESS);
            		Log.i(TAG, "search user success");
            	}

           } catch (JSONException e) {
               Log.e(TAG, "JSON format error" + e);
               searchUserResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
           }
        }
        return searchUserResult;
	}
	
    /**
     * Sends a friend application to another user. This is the only method here that separates a
     * server-reported refusal from other failures.
     */
    public AddFriendResult addFriend(String currentUserGUID, String friendUserGUID, String friendTypeString) {
        AddFriendResult addFriendResult = new AddFriendResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        String url = serverConfig.getUmsAddress() + "/applyFriend?" + "currentUserGUID=" + encodeParam(currentUserGUID) + "&opposingUserGUID=" + encodeParam(friendUserGUID);
        Log.i("ums","addFriend url="+url);
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (resultJSON == null) {
            addFriendResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "add friend request fail");
        } else {
            try {
                Log.i("ums","addFriend json="+resultJSON);
                // getInt is called up to twice on the same field. Both calls read the same stored
                // value, so they always agree.
                if(resultJSON.getInt("isSuccess") != 1){
                    // An "isSuccess" of 0 means the server refused with an explanation, and yields
                    // code 5. Any other value that is not 1, for example 2, falls to
                    // UNKNOWN_ERROR.
                    if(resultJSON.getInt("isSuccess") == 0){
                        addFriendResult.setResult(5);
                         // The result is already 5 at this point. If "errorMessage" is missing,
                         // the JSONException handler overwrites it with
                         // SERVER_RESPONSE_FORMAT_ERROR.
                         addFriendResult.setErrorMessage(resultJSON.getString("errorMessage"));
                    }else{
                        addFriendResult.setResult(BaseResult.UNKNOWN_ERROR);
                        Log.e(TAG, "add friend request fail");
                    }
                } else {
                    addFriendResult.setResult(BaseResult.SUCCESS);
                    Log.i(TAG, "add friend request success");
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSON format error" + e);
                addFriendResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return addFriendResult;
	}
	
	/**
	 * Accepts or rejects a pending request from friendUserGUID, depending on accept.
	 */
	public ProcessFriendRequestResult processFriendRequest(String currentUserGUID, String friendUserGUID, String friendTypeString, boolean accept) {
        ProcessFriendRequestResult processFriendRequestResult = new ProcessFriendRequestResult();
        ServerConfig serverConfig = ServerConfig.getInstance();
        // The boolean is concatenated directly, so the query carries the literal text "true" or
        // "false".
        String url = serverConfig.getUmsAddress() + "/processFriend?" + "currentUserGUID=" + encodeParam(currentUserGUID) + "&opposingUserGUID=" + encodeParam(friendUserGUID) + "&pass=" + accept;
        JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (resultJSON == null) {
            processFriendRequestResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            Log.e(TAG, "process friend request fail");
        } else {
            try {
            	 if (resultJSON.getInt("isSuccess") != 1) {
            		 processFriendRequestResult.setResult(BaseResult.UNKNOWN_ERROR);
            		 Log.e(TAG, "process friend request fail");
            	 } else {
            		 processFriendRequestResult.setResult(BaseResult.SUCCESS);
            		 Log.i(TAG, "process friend request success");
            	 }
            } catch (JSONException e) {
                Log.e(TAG, "JSON format error" + e);
                processFriendRequestResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return processFriendRequestResult;
	}
	
	/**
	 * Reads the token the server has stored for the user, available from the result only when the
	 * call succeeds.
	 */
	public GetDeviceTokenResult getDeviceToken(String userGUID, String deviceToken) {
		GetDeviceTokenResult getDeviceTokenResult = new GetDeviceTokenResult();
		ServerConfig serverConfig = ServerConfig.getInstance();
		String url = serverConfig.getUmsAddress() + "/getUserDeviceToken?" + "userGUID=" + encodeParam(userGUID);
		JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (resultJSON == null) {
			getDeviceTokenResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "getDeviceToken fail");
		} else {
			try {
				if (resultJSON.getInt("isSuccess") != 1) {
					getDeviceTokenResult.setResult(BaseResult.UNKNOWN_ERROR);
					Log.e(TAG, "getDeviceToken fail");
				} else {
					// A successful reply must include "deviceToken". Without it, the result
					// becomes a format error, not a success with no token.
					getDeviceTokenResult.setCurrentDeviceToken(resultJSON.getString("deviceToken"));
					getDeviceTokenResult.setResult(BaseResult.SUCCESS);
					Log.i(TAG, "getDeviceToken success");
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSON format error" + e);
				getDeviceTokenResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return getDeviceTokenResult;
	}

	/**
	 * The request carries only the user GUID, and success depends solely on "isSuccess". Nothing
	 * from the reply is copied into the result.
	 */
	public SaveDeviceTokenResult saveDeviceTokenResult(String userGUID, String deviceToken,
			String unregisteredDeviceToken) {
		SaveDeviceTokenResult saveDeviceTokenResult = new SaveDeviceTokenResult();
		ServerConfig serverConfig = ServerConfig.getInstance();
		String url = serverConfig.getUmsAddress() + "/getUserDeviceToken?" + "userGUID=" + encodeParam(userGUID);
		JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (resultJSON == null) {
			saveDeviceTokenResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				if (resultJSON.getInt("isSuccess") != 1) {
					saveDeviceTokenResult.setResult(BaseResult.UNKNOWN_ERROR);
					Log.e(TAG, "saveDeviceTokenResult fail");
				} else {
					saveDeviceTokenResult.setResult(BaseResult.SUCCESS);
					Log.i(TAG, "saveDeviceTokenResult success");
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSON format error" + e);
				saveDeviceTokenResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return saveDeviceTokenResult;
	}
	
	
	/**
	 * Marks targetUserGUID as collected by userGUID and returns the server's status value.
	 */
	public CollectUserResult collectUser(String userGUID,String targetUserGUID) {
		CollectUserResult collectUserResult = new CollectUserResult();
		ServerConfig serverConfig = ServerConfig.getInstance();
		String url = serverConfig.getUmsAddress() + "/collectUser?" + "userGUID=" + encodeParam(userGUID) + "&targetUserGUID=" + encodeParam(targetUserGUID);
		JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (resultJSON == null) {
			collectUserResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				// No "isSuccess" check is made here: SUCCESS is set first, and it stands only if
				// the following "status" read succeeds.
				collectUserResult.setResult(BaseResult.SUCCESS);
				// If "status" is missing or not an integer, the handler replaces the SUCCESS set
				// just above with SERVER_RESPONSE_FORMAT_ERROR.
				collectUserResult.setStatus(resultJSON.getInt("status"));
				Log.i(TAG, "saveDeviceTokenResult success");
			} catch (JSONException e) {
				Log.e(TAG, "JSON format error" + e);
				collectUserResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return collectUserResult;
	}
	/**
	 * The counterpart of collectUser, with the same flow: SUCCESS is set first, then replaced by a
	 * format error if "status" cannot be read as an integer.
	 */
	public CancleCollectUserResult canelCollectUser(String userGUID,String targetUserGUID) {
		CancleCollectUserResult cancleCollectUserResult = new CancleCollectUserResult();
		ServerConfig serverConfig = ServerConfig.getInstance();
		String url = serverConfig.getUmsAddress() + "/cancleCollectUser?" + "userGUID=" + encodeParam(userGUID) + "&targetUserGUID=" + encodeParam(targetUserGUID);
		JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (resultJSON == null) {
			cancleCollectUserResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "saveDeviceTokenResult fail");
		} else {
			try {
				cancleCollectUserResult.setResult(BaseResult.SUCCESS);
				cancleCollectUserResult.setStatus(resultJSON.getInt("status"));
				Log.i(TAG, "saveDeviceTokenResult success");
			} catch (JSONException e) {
				Log.e(TAG, "JSON format error" + e);
				cancleCollectUserResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return cancleCollectUserResult;
	}
	
	/**
	 * Removes the friendship between the two users. The outcome depends only on "isSuccess".
	 */
	public DeleteFriendResult deleteFriend(String currentUserGUID, String opposingUserGUID){
		DeleteFriendResult deleteFriendResult = new DeleteFriendResult();
		ServerConfig serverConfig = ServerConfig.getInstance();
		String url = serverConfig.getUmsAddress() + "/deleteFriend?" + "currentUserGUID=" + encodeParam(currentUserGUID) + "&opposingUserGUID=" + encodeParam(opposingUserGUID);
		JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
		if (resultJSON == null) {
			deleteFriendResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
			Log.e(TAG, "getDeviceToken fail");
		} else {
			try {
				if (resultJSON.getInt("isSuccess") != 1) {
					deleteFriendResult.setResult(BaseResult.UNKNOWN_ERROR);
					Log.e(TAG, "getDeviceToken fail");
				} else {
					deleteFriendResult.setResult(BaseResult.SUCCESS);
					Log.i(TAG, "getDeviceToken success");
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSON format error" + e);
				deleteFriendResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
			}
		}
		return deleteFriendResult;
	}

    /**
     * Resolves a terminal serial number to a customer GUID. Instead of a result object, it returns
     * a bare string, which keeps its initial empty value whenever the GUID cannot be obtained.
     */
    public String getStbUserId(String terminalSerialNum) {
        String url = ServerConfig.getInstance().getUmsAddress() + "/STBGetUserInfo?" + "terminalSerialNum=" + encodeParam(terminalSerialNum);
        String CustomerID = "";
        try {
            // A null reply makes the next line throw a NullPointerException, and the broad catch
            // absorbs it, so no response and a bad response look the same to the caller.
            JSONObject resultJSON = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
            // optString does not throw when "customerGUID" is absent. It returns its default empty
            // value, so a reply without the field also yields an empty string.
            CustomerID = resultJSON.optString("customerGUID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomerID;
    }
}
