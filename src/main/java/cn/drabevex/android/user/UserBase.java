package cn.drabevex.android.user;

/**
 * The signed-in user as the login answer gives it in its "data" object.
 */
public class UserBase {
    private String userId;
    private String nickName;
    private String avatar;
    /**
     * Partner level of the user (0 for an ordinary user).
     */
    private int partnerLevel;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPartnerLevel() {
        return partnerLevel;
    }
}
