/*
 * Static entry points for account, friend, family and organization calls. Each method builds a new
 * ApiParameters, adds its arguments under fixed keys and sets a method name from the nested Method
 * constants. It then passes these to the shared client along with the class the reply is read
 * into. Nothing is cached or checked here, so null or empty arguments reach addParam unchanged.
 * Key case varies between calls (userID, userId, userid), so every key must stay exactly as
 * written.
 */
package com.welneria.api.user;

import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.XiaoMaClient;
import com.pelvirel.api.requests.BaseResponse;

public class UserRequest {

    /**
     * Remote method names passed to setMethod; the nested class is not static, yet its strings are
     * still readable as UserRequest.Method.X because they are compile-time constants.
     */
    public class Method {
        public static final String Login = "User.Login";
        public static final String LoginDevice="User.Login2";
        public static final String CHANGEPASSWORD = "User.ChangePassword";
        public static final String USERGROUPLIST = "OrganizationApi.UserGroupList";
        public static final String ORGANIZATIONLIST = "OrganizationApi.OrganizationList";
        public static final String ORGANIZATIONUSERLIST = "OrganizationApi.OrganizationUserList";
        /**
         * Same name as UserInfoRequest.GET, so two classes call User.Get with different reply
         * types.
         */
        public static final String GET = "User.Get";
        /**
         * FIRENDSERARCH and FRIENDSEARCH name different methods: the first takes only a code, the
         * second also takes a user id.
         */
        public static final String FIRENDSERARCH = "Friend.FirendSerarch";
        public static final String FRIENDSEARCH="Friend.ContactFirendSerarch";
        public static final String FRIENDADD = "Friend.FriendAdd";
        public static final String FIRENDSINVITE = "Friend.InviteFreind";
        public static final String FRIENDDEL = "Friend.FriendDel";
        public static final String SETFAMILY = "Friend.SetFamily";
        public static final String DELFAMILY = "Friend.DelFamily";
        public static final String GROUPUSERLIST = "OrganizationApi.GroupUserList";
        public static final String CREATEGROUP = "OrganizationApi.CreateGroup";
        public static final String GETUSERRELATION = "Friend.GetUserRelation";
        public static final String GETUSEBYLOGINNAME = "User.GetUseByLoginName";
        public static final String FRIENDLIST="Friend.FriendList";
        public static final String LIST="TempFriend.List";


    }

    /**
     * Shared client fetched once when the class loads; it is public and not final, so reassigning
     * it changes the client for every method here.
     */
    public static XiaoMaClient client = XiaoMaClient.getInstance();

    /**
     * Sends loginName and pwd and reads the reply as UserLoginResponse, the same type loginDevice
     * returns.
     */
    public static UserLoginResponse login(String loginName, String pwd) {
        System.out.println(loginName);
        ApiParameters api = new ApiParameters();
        api.addParam("loginName", loginName);
        api.addParam("pwd", pwd);
        api.setMethod(Method.Login);
        return client.api(api, UserLoginResponse.class);
    }
    /**
     * Same as login plus a deviceid parameter, sent to User.Login2.
     */
    public static UserLoginResponse loginDevice(String loginName, String pwd,String deviceid) {
        System.out.println(loginName);
        ApiParameters api = new ApiParameters();
        api.addParam("loginName", loginName);
        api.addParam("pwd", pwd);
        api.addParam("deviceid",deviceid);
        api.setMethod(Method.LoginDevice);
        return client.api(api, UserLoginResponse.class);
    }

    /**
     * The reply is read as plain BaseResponse, so only its common fields are available.
     */
    public static BaseResponse ChangePassword(String userId, String oldpassword, String newPassword) {
        ApiParameters api = new ApiParameters();
        api.addParam("userid", userId);
        api.addParam("oldpassword", oldpassword);
        api.addParam("newPassword", newPassword);
        api.setMethod(Method.CHANGEPASSWORD);
        return client.api(api, BaseResponse.class);
    }

    public static OrganizationApiResponse UserGroupList(String userId) {
        ApiParameters api = new ApiParameters();
        api.addParam("userID", userId);
        api.setMethod(Method.USERGROUPLIST);
        return client.api(api, OrganizationApiResponse.class);
    }
    /**
     * Paging values are strings passed through unparsed, so callers format them; page 1 of 20
     * items is sent as the strings 1 and 20.
     */
    public static FriendResponse FriendList(String userId,String pageNo,String pageSize){
        ApiParameters api =new ApiParameters();
        api.addParam("userID",userId);
        api.addParam("pageNo",pageNo);
        api.addParam("pageSize",pageSize);
        api.setMethod(Method.FRIENDLIST);
        return client.api(api,FriendResponse.class);
    }
    /**
     * Sends only the user id to TempFriend.List and wraps the AddFriends entries in a
     * TempFriendResponse.
     */
    public static TempFriendResponse List(String userId){
        ApiParameters api =new ApiParameters();
        api.addParam("userID",userId);
        api.setMethod(Method.LIST);
        return client.api(api,TempFriendResponse.class);
    }


    public static PreschoolListApiResponse OrganizationList(String userId) {
        ApiParameters api = new ApiParameters();
        api.addParam("userID", userId);
        api.setMethod(Method.ORGANIZATIONLIST);
        return client.api(api, PreschoolListApiResponse.class);
    }

    /**
     * OrganizationUserList and GroupUserList both read their replies into GroupDetailsApiResponse,
     * keyed by organizationId and groupId respectively.
     */
    public static GroupDetailsApiResponse OrganizationUserList(String organizationId) {
        ApiParameters api = new ApiParameters();
        api.addParam("organizationId", organizationId);
        api.setMethod(Method.ORGANIZATIONUSERLIST);
        return client.api(api, GroupDetailsApiResponse.class);
    }

    public static UserResponse Get(String userId) {
        ApiParameters api = new ApiParameters();
        api.addParam("userID", userId);
        api.setMethod(Method.GET);
        return client.api(api, UserResponse.class);
    }

    /**
     * The search text goes out under the key code, and no user id is sent.
     */
    public static FindNewFriendsResponse FirendSerarch(String condition) {
        ApiParameters api = new ApiParameters();
        api.addParam("code", condition);
        api.setMethod(Method.FIRENDSERARCH);
        return client.api(api, FindNewFriendsResponse.class);
    }

    public static FriendListResponse SearchMyFriend(String userId,String condition){
        ApiParameters api=new ApiParameters();
        api.addParam("userId",userId);
        api.addParam("code",condition);
        api.setMethod(Method.FRIENDSEARCH);
        return client.api(api,FriendListResponse.class);
    }

    /**
     * Both ids go under userID and toUserID; FriendInvite, FriendDel and SetFamily read their
     * replies into the same AddNewFriendsResponse class.
     */
    public static AddNewFriendsResponse FriendAdd(String userId, String toUserId) {
        ApiParameters api = new ApiParameters();
        api.addParam("userID", userId);
        api.addParam("toUserID", toUserId);
        api.setMethod(Method.FRIENDADD);
        return client.api(api, AddNewFriendsResponse.class);
    }

    /**
     * The sid argument is sent under toUserID, the same key FriendAdd uses for the target user.
     */
    public static AddNewFriendsResponse FriendInvite(String userId, String sid) {
        ApiParameters api = new ApiParameters();
        api.addParam("userID", userId);
        api.addParam("toUserID", sid);
        api.setMethod(Method.FIRENDSINVITE);
        return client.api(api, AddNewFriendsResponse.class);

    }

    public static AddNewFriendsResponse FriendDel(String userId, String toUserId) {
        ApiParameters api = new ApiParameters();
        api.addParam("userID", userId);
        api.addParam("toUserID", toUserId);
        api.setMethod(Method.FRIENDDEL);
        return client.api(api, AddNewFriendsResponse.class);
    }

    /**
     * Keys here are userId and familyUserId, not the userID and toUserID of the friend calls.
     */
    public static AddNewFriendsResponse SetFamily(String userId, String familyUserId) {
        ApiParameters api = new ApiParameters();
        api.addParam("userId", userId);
        api.addParam("familyUserId", familyUserId);
        api.setMethod(Method.SETFAMILY);
        return client.api(api, AddNewFriendsResponse.class);
    }

    /**
     * Takes the same arguments as SetFamily but reads its reply as FriendResponse, not
     * AddNewFriendsResponse.
     */
    public static FriendResponse DelFamily(String userId, String familyUserId) {
        ApiParameters api = new ApiParameters();
        api.addParam("userId", userId);
        api.addParam("familyUserId", familyUserId);
        api.setMethod(Method.DELFAMILY);
        return client.api(api, FriendResponse.class);
    }

    public static GroupDetailsApiResponse GroupUserList(String groupId) {
        ApiParameters api = new ApiParameters();
        api.addParam("groupId", groupId);
        api.setMethod(Method.GROUPUSERLIST);
        return client.api(api, GroupDetailsApiResponse.class);
    }

    /**
     * userJson must already be a serialized string; it is added as one parameter without being
     * built or checked here.
     */
    public static OrganizationResponse CreateGroup(String userId, String name, String userJson) {
        ApiParameters api = new ApiParameters();
        api.addParam("userId", userId);
        api.addParam("name", name);
        api.addParam("userJson", userJson);
        api.setMethod(Method.CREATEGROUP);
        return client.api(api, OrganizationResponse.class);
    }

    /**
     * The target comes first here: toUserId precedes userId, the reverse of the other two-id
     * methods.
     */
    public static GixResponse GetUserRelation(String toUserId, String userId) {
        ApiParameters api = new ApiParameters();
        api.addParam("toUserId", toUserId);
        api.addParam("userId", userId);
        api.setMethod(Method.GETUSERRELATION);
        return client.api(api, GixResponse.class);
    }
    /**
     * Finds a user by login name instead of id and returns the same UserResponse type as Get.
     */
    public static UserResponse GetUseByLoginName(String loginName) {
        ApiParameters api = new ApiParameters();
        api.addParam("loginName", loginName);
        api.setMethod(Method.GETUSEBYLOGINNAME);
        return client.api(api, UserResponse.class);
    }

}
