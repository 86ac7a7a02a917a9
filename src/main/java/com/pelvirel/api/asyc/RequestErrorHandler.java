/*
 * Reacts to an ApiError by its ErrCode and SubCode, showing its message as a Toast or writing it
 * to the log. ErrCode 0 means the call went through, and SubCode then decides whether it counts as
 * success and whether the message is shown. ErrCode 1 marks a failed execution, which is logged
 * with the request arguments. handle only produces these side effects, while handleApiError also
 * returns whether the caller should treat the request as successful. Code and SubCode constants
 * share values such as 1, so each is meaningful only against its own field.
 */
package com.pelvirel.api.asyc;

import android.content.Context;
import android.widget.Toast;

import com.pelvirel.api.requests.ApiError;
import com.pelvirel.debug.AppLogger;

public class RequestErrorHandler {

    public final static int Code_Success = 0;
    public final static int SubCode_Success = 0;
    public final static int SubCode_SuccessAndPrompt = 1;
    public final static int SubCode_Error = 2;
    public final static int SubCode_ErrorAndPrompt = 3;
    public final static int Code_Error = 1;

    /**
     * SubCode 2 and unknown SubCodes show nothing here, ErrCode 1 is logged without a Toast, and
     * any other ErrCode is ignored; a null error throws NullPointerException on the first getter.
     */
    public static void handle(ApiError error, Context context) {
        if (error.getErrCode() == Code_Success) {
            switch (error.getSubCode()) {
                case SubCode_Success:
                    //不做任何处理
                    break;
                case SubCode_ErrorAndPrompt:
                case SubCode_SuccessAndPrompt:
                    Toast.makeText(context, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (error.getErrCode() == Code_Error) {
            AppLogger.e(String.format("接口执行发生异常:%s\n参数:%s", error.getErrMsg(), error.getRequestArgs()));
        }
    }

    /**
     * 处理错误，返回True则请求正常
     */
    public static boolean handleApiError(ApiError error, Context context) {
        // A missing error counts as failure and shows nothing.
        if (error == null) {
            return false;
        }
        int code = error.getErrCode();
        int subCode = error.getSubCode();

        boolean success = false;

        // Only ErrCode 0 can yield true: SubCode 0 silently, SubCode 1 with its message shown; for
        // example ErrCode 0 with SubCode 3 returns false after a Toast.
        if (code == Code_Success) {
            switch (subCode) {
                case SubCode_Success: {
                    success = true;
                    break;
                }
                case SubCode_SuccessAndPrompt:
                    success = true;
                    Toast.makeText(context, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case SubCode_Error: {
                    success = false;
                    break;
                }
                case SubCode_ErrorAndPrompt: {
                    // SubCode 3 skips the Toast when there is no message.
                    if (error.getErrMsg() != null) {
                        Toast.makeText(context, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                    success = false;
                    break;
                }
                // Any other SubCode, such as 5, returns false with a generic Toast.
                default:
                    success = false;
                    Toast.makeText(context, "未知错误，SubError未被指定", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (code == Code_Error) {
            // Unlike handle, ErrCode 1 is both shown and logged here.
            Toast.makeText(context, error.getErrMsg(), Toast.LENGTH_SHORT).show();
            AppLogger.e(String.format("接口执行发生异常:%s\n参数:%s", error.getErrMsg(), error.getRequestArgs()));
            success = false;
        } else {
            // An ErrCode other than 0 or 1, for example -1, returns false with a generic Toast.
            success = false;
            Toast.makeText(context, "未知错误，Error未被指定", Toast.LENGTH_SHORT).show();
        }

        return success;

    }

}
