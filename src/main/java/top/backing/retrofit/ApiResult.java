package top.backing.retrofit;

/**
 * The API's answer: code 0 is success, message explains a failure, data is the payload.
 */
public class ApiResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
