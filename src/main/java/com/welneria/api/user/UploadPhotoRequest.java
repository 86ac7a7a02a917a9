/*
 * Groups three photo calls on the shared client: uploading a profile photo, uploading one numbered
 * picture into a family album, and listing a user's family pictures. Both uploads send the image
 * bytes as a file attachment next to ordinary parameters, while the listing sends only a user id.
 * Each call builds a fresh parameter set, so the calls share no state beyond the static client.
 */
package com.welneria.api.user;

import com.welneria.activities.more.AlbumPhoto;
import com.welneria.activities.more.FamilyPhotosResponse;
import com.welneria.activities.msg.attend.GetAttendPhotoResponse;
import com.welneria.bean.Photo;
import com.pelvirel.api.ApiParameters;
import com.pelvirel.api.FileItem;
import com.pelvirel.api.XiaoMaClient;

public class UploadPhotoRequest {
    public class Method {
        public static final String UPLOADAVATAR = "User.UploadAvatar";
        public static final String UPLOADALBUMAVATAR = "kaoqin_UserAlbumApi.UploadPicture";
        public static final String GETFAMILYPHOTOS = "kaoqin_UserAlbumApi.GetStudentPicture";
    }
    public static XiaoMaClient client = XiaoMaClient.getInstance();
    public static UserResponse UploadAvatar(Photo photo){
        ApiParameters api = new ApiParameters();
        api.addParam("userId",photo.getUserId());
        api.setMethod(Method.UPLOADAVATAR);
        // photo.getImg() supplies the file content, and both the attachment key and the FileItem
        // name are photo.
        api.addAttachment("photo",new FileItem("photo",photo.getImg()));
        return client.api(api, UserResponse.class);
    }
    public static GetAttendPhotoResponse UploadAlbumAvatar(AlbumPhoto photo){
        ApiParameters api=new ApiParameters();
        api.addParam("userid",photo.getUserId());
        api.addParam("sort",String.valueOf(photo.getSort()));
        api.setMethod(Method.UPLOADALBUMAVATAR);
        // The sort value both fills the sort parameter and names the file, so sort 3 gives
        // familyalbum3.jpg under the key file_.
        api.addAttachment("file_",new FileItem("familyalbum"+String.valueOf(photo.getSort())+".jpg",photo.getImg()));
        return  client.api(api,GetAttendPhotoResponse.class);
    }
    public static FamilyPhotosResponse getFamilyPhotos(String userid){
        ApiParameters api = new ApiParameters();
        api.addParam("userid",userid);
        api.setMethod(Method.GETFAMILYPHOTOS);
        return client.api(api,FamilyPhotosResponse.class);
    }
}
