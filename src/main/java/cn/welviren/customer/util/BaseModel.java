/*
 * Holds one string tag, which stays null until attachTag sets it.
 */
package cn.welviren.customer.util;

/**
 * Model类的基类
 */
public class BaseModel
{
    private String tag;

    public void attachTag(String tag)
    {
        this.tag = tag;
    }

    public String getTag()
    {
        return tag;
    }

}
