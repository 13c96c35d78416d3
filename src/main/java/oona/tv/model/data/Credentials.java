/*
 * Plain holder for a username and password, stored and returned as given with no checks; both
 * start null.
 */
package oona.tv.model.data;

public class Credentials{
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
