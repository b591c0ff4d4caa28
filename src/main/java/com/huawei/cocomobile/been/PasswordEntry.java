/*
 * Pairs a role with a password and derives an autoMake flag from whether the password is empty.
 */
package com.huawei.cocomobile.been;

public class PasswordEntry
{
    private String role;

    private String password;

    private boolean autoMake;

    public PasswordEntry()
    {

    }

    public PasswordEntry(String role, String password)
    {
        super();
        this.role = role;
        // Goes through setPassword rather than assigning the field, so autoMake is set to match
        // the given password.
        setPassword(password);
    }

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        // A null or "" password sets autoMake to true; any other string, even "  ", sets it false.
        // A later setAutoMake call can override this until the next setPassword.
        if ((password == null) || "".equals(password))
        {
            setAutoMake(true);
        }
        else
        {
            setAutoMake(false);
        }

        this.password = password;
    }

    public boolean isAutoMake()
    {
        return autoMake;
    }

    public void setAutoMake(boolean autoMake)
    {
        this.autoMake = autoMake;
    }
}
