/*
 * Holds one set of token fields with its user and account; the xUtils @Id annotation marks id as
 * the database key.
 */
package zhl.common.oauth;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class TokenEntity implements Serializable {
    @Id
    public int id;
    public String access_token;
    public String refresh_token;
    public String token_type;
    public int isdev;
    public int accessLogin;
    public long currentTimestamp;
    public long expires_in;
    public long user_id;


    public String account;
}
