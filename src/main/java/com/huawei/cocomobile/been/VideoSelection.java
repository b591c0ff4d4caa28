/*
 * Maps one source screen to a list of destination screens.
 */
package com.huawei.cocomobile.been;

import java.util.ArrayList;
import java.util.List;

public class VideoSelection
{
    private String srcScreen;

    private List<String> dstScreens;

    public String getSrcScreen()
    {
        return srcScreen;
    }

    public void setSrcScreen(String srcScreen)
    {
        this.srcScreen = srcScreen;
    }

    public List<String> getDstScreens()
    {
        return dstScreens;
    }

    public void setDstScreens(List<String> dstScreens)
    {
        this.dstScreens = dstScreens;
    }

    /**
     * Creates the list on first use and adds only screens not already present, using equals;
     * adding "A", "B", "A" leaves [A, B]. setDstScreens can still supply a list with repeats.
     */
    public void addDstScreen(String dstScren)
    {
        if (dstScreens == null)
        {
            dstScreens = new ArrayList<String>();
        }

        if (!dstScreens.contains(dstScren))
        {
            dstScreens.add(dstScren);
        }
    }

}
