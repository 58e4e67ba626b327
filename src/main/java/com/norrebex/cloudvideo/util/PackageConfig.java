/*
 * Turns an Android package name, given once to the constructor, into feature flags and into login
 * and splash background images. Each boolean method runs its own exact-match switch on the stored
 * string and returns true only for the names it lists. The lists overlap: zhongyuan, for example,
 * is true in six of them. Callers that test several flags in a row therefore take whichever branch
 * they test first. The two setters apply one resource to the view they are given and fall back to
 * a default for unlisted names; the stored string is the only state, so calls can come in any
 * order.
 */
package com.norrebex.cloudvideo.util;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import com.norrebex.cloudvideo.wasu.R;

public class PackageConfig {

    /**
     * Package name that every method switches on. In the shown code it is assigned only by the
     * constructor, so all results stay fixed for the life of the instance.
     */
    String _pack;
    /**
     * Nothing is checked here. A null name is accepted, but every later call would then throw
     * NullPointerException, because a Java switch on a null String does. Matching uses String
     * equality, so case and the full dotted name must match exactly.
     */
    public PackageConfig(String pack)
    {
        this._pack=pack;

    }

    /**
     * The 21 names here are exactly the union of gotoPackageByXingCun (9) and gotoPackageByVal
     * (12), which share xin, plus jilin: 9 + 12 − 1 + 1 = 21. Adding a name to either of those
     * lists without adding it here breaks that correspondence.
     */
    public boolean getPackageInVersion()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.xingcun.jialing":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.yibin":
            case "com.norrebex.cloudvideo.scpro":
            case "com.norrebex.cloudvideo.daicun":
            case "com.norrebex.cloudvideo.daicunzhihui":
            case "com.norrebex.cloudvideo.linyi":
            case "com.norrebex.cloudvideo.village":
            case "com.norrebex.cloudvideo.tangshan":
            case "com.norrebex.cloudvideo.huailai.village":
            case "com.norrebex.cloudvideo.community":
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.changzhi":
            case "com.norrebex.cloudvideo.youeryuan":
            case "com.norrebex.cloudvideo.youeryuan.xinxiang":
            case "com.norrebex.cloudvideo.huailai":
            case "com.norrebex.cloudvideo.huailai.jiandang":
            case "com.norrebex.cloudvideo.jiyuan":
            case "com.norrebex.cloudvideo.jilin":
            case "com.norrebex.cloudvideo.xin":
                return true;
        }
        // Reached for every unlisted name. For example, wasu and sicuang return false here even
        // though PushByXG returns true for both.
        return false;
    }
    /**
     * Only the exact name xingcun matches. xingcun.jialing returns false here even though it is
     * true in gotoPackageByXingCun, gotoPackageByReg and PushByXG.
     */
    public boolean getXinCunVersion()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.xingcun":
                return true;
        }
        return false;
    }
    /**
     * Returns true for zhongyuan and changzhi; getZhongYuanOrYoueryuanVersion
     * also covers both youeryuan packages, so the two must not be swapped.
     */
    public  boolean getZhongyuanVersion()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.changzhi":
                return true;
        }

        return false;
    }

    /**
     * changzhi is also true in getZhongyuanVersion and getZhongYuanOrYoueryuanVersion, so code checking those
     * first will take that branch before reaching this one.
     */
    public  boolean getChangZhiVersion()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.changzhi":
                return true;
        }

        return false;
    }

    /**
     * Together with getZhongyuanVersion this splits the four names of
     * getZhongYuanOrYoueryuanVersion into two disjoint pairs.
     */
    public boolean getYoueryuanVersion() {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.youeryuan":
            case "com.norrebex.cloudvideo.youeryuan.xinxiang":
                return  true;
        }
        return  false;
    }

    /**
     * Returns the OR of getZhongyuanVersion and getYoueryuanVersion. For youeryuan.xinxiang those
     * give false and true, so this gives true. A name added to either pair belongs here too.
     */
    public boolean getZhongYuanOrYoueryuanVersion(){
        switch (_pack){
            case "com.norrebex.cloudvideo.zhongyuan":
            case "com.norrebex.cloudvideo.changzhi":
            case "com.norrebex.cloudvideo.youeryuan":
            case "com.norrebex.cloudvideo.youeryuan.xinxiang":
                return true;
        }
        return  false;
    }


    /**
     * All nine names are also true in getPackageInVersion and gotoPackageByReg. Because xin is
     * also listed in gotoPackageByVal, xin is the one name true in both this and that method.
     */
    public boolean gotoPackageByXingCun()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.xingcun.jialing":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.yibin":
            case "com.norrebex.cloudvideo.linyi":
            case "com.norrebex.cloudvideo.scpro":
            case "com.norrebex.cloudvideo.daicun":
            case "com.norrebex.cloudvideo.daicunzhihui":
            case "com.norrebex.cloudvideo.xin":
                return true;
        }
        return false;
    }

    /**
     * The nine names of gotoPackageByXingCun plus huailai.jiandang, sicuang and tangshan, twelve
     * in all. Of the boolean methods, only this one and PushByXG list sicuang.
     */
    public boolean gotoPackageByReg()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.xingcun.jialing":
            case "com.norrebex.cloudvideo.huailai.jiandang":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.yibin":
            case "com.norrebex.cloudvideo.linyi":
            case "com.norrebex.cloudvideo.scpro":
            case "com.norrebex.cloudvideo.sicuang":
            case "com.norrebex.cloudvideo.daicun":
            case "com.norrebex.cloudvideo.daicunzhihui":
            case "com.norrebex.cloudvideo.tangshan":
            case "com.norrebex.cloudvideo.xin":
                return true;
        }
        return false;
    }

    /**
     * wasu is true in no other boolean method. zhongyuan is listed but changzhi is not, although
     * the two share every other flag in which either appears.
     */
    public boolean PushByXG()
    {
        switch (_pack) {
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.xingcun.jialing":
            case "com.norrebex.cloudvideo.wasu":
            case "com.norrebex.cloudvideo.sicuang":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.yibin":
            case "com.norrebex.cloudvideo.linyi":
            case "com.norrebex.cloudvideo.scpro":
            case "com.norrebex.cloudvideo.zhongyuan":
                return  true;
        }
        return  false;
    }
    /**
     * jiyuan is also true in gotoPackageByHeNan and gotoPackageByVal. Code that tests either of
     * those first will not reach a branch guarded by this method.
     */
    public boolean gotoPackageByJIYUAN()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.jiyuan":
                return true;
        }
        return false;
    }

    /**
     * guangxi appears in no other method of the class. It gets false from every other flag and the
     * default image from both setters.
     */
    public boolean isKanJiaBao(){
        switch (_pack){
            case "com.norrebex.cloudvideo.daicunzhihui":
            case "com.norrebex.cloudvideo.guangxi":
                return true;
        }
        return false;
    }

    /**
     * henan.cw appears in no other method. Like guangxi, it gets false from every other flag and
     * the default image from both setters.
     */
    public boolean gotoPackageByHeNan()
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.jiyuan":
            case "com.norrebex.cloudvideo.henan.cw":
            case "com.norrebex.cloudvideo.zhongyuan":
                return true;
        }
        return false;
    }

    /**
     * The twelve names here, with xin among them, are the set that getPackageInVersion adds to
     * gotoPackageByXingCun before its extra jilin.
     */
    public boolean gotoPackageByVal()
     {
         switch (_pack)
         {
             case "com.norrebex.cloudvideo.village":
             case "com.norrebex.cloudvideo.tangshan":
             case "com.norrebex.cloudvideo.huailai.village":
             case "com.norrebex.cloudvideo.community":
             case "com.norrebex.cloudvideo.zhongyuan":
             case "com.norrebex.cloudvideo.changzhi":
             case "com.norrebex.cloudvideo.youeryuan":
             case "com.norrebex.cloudvideo.youeryuan.xinxiang":
             case "com.norrebex.cloudvideo.huailai":
             case "com.norrebex.cloudvideo.huailai.jiandang":
             case "com.norrebex.cloudvideo.jiyuan":
             case "com.norrebex.cloudvideo.xin":
                 return true;
         }
         return false;
    }

    /**
     * The caller must pass a non-null view, because every path, including the default, calls
     * setBackgroundResource on it exactly once. Mipmap and drawable ids both work, since
     * setBackgroundResource takes either as a resource id.
     */
    public void setLoginActBg(ConstraintLayout view)
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.village":
            case "com.norrebex.cloudvideo.tangshan":
            case "com.norrebex.cloudvideo.huailai.village":
                // val_loadbg is shared by this group, zhongyuan, jiyuan and huailai. changzhi has
                // no case, so it gets login_bg from the default.
                view.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.community":
                view.setBackgroundResource(R.mipmap.comm_loadbg);
                break;
            case "com.norrebex.cloudvideo.zhongyuan":
                view.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.youeryuan":
                view.setBackgroundResource(R.drawable.youeryuan_login_bg);
                break;
            case "com.norrebex.cloudvideo.youeryuan.xinxiang":
                view.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.jiyuan":
                view.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.huailai":
                view.setBackgroundResource(R.mipmap.val_loadbg);
                break;
            case "com.norrebex.cloudvideo.huailai.jiandang":
                view.setBackgroundResource(R.drawable.login_bg);
                break;
            // zhejiang, the xingcun group, jilin, xin, youeryuan.xinxiang and huailai.jiandang all
            // set login_bg, the same as the default. Moving one of them between its own case and
            // the default does not change what is shown.
            case "com.norrebex.cloudvideo.zhejiang":
                view.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.zhejiang2":
                view.setBackgroundResource(R.mipmap.yzp_lgbg);
                break;
            case "com.norrebex.cloudvideo.alarm":
                view.setBackgroundResource(R.mipmap.alarm_loadbg);
                break;
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.xingcun.jialing":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.yibin":
            case "com.norrebex.cloudvideo.linyi":
            case "com.norrebex.cloudvideo.scpro":
            case "com.norrebex.cloudvideo.daicun":
            case "com.norrebex.cloudvideo.daicunzhihui":
                view.setBackgroundResource(R.drawable.login_bg);
                break;
            // sicuang is the only package given login_bg2.
            case "com.norrebex.cloudvideo.sicuang":
                view.setBackgroundResource(R.drawable.login_bg2);
                break;
            case "com.norrebex.cloudvideo.jilin":
                view.setBackgroundResource(R.drawable.login_bg);
                break;
            case "com.norrebex.cloudvideo.xin":
                view.setBackgroundResource(R.drawable.login_bg);
                break;
            // Covers every unlisted name, for example wasu, changzhi, guangxi and henan.cw.
            default:
                view.setBackgroundResource(R.drawable.login_bg);
                break;
        }
    }

    /**
     * Lists names that no boolean method lists, such as xingcun.jialing.jz, baoding, shanxi,
     * zhejiang2 and alarm. For those names, every flag is false, yet they still get their own
     * splash image. As in the login setter, the view must be non-null and gets exactly one
     * setBackgroundResource call.
     */
    public void setSplashActBg(ImageView view)
    {
        switch (_pack)
        {
            case "com.norrebex.cloudvideo.village":
            case "com.norrebex.cloudvideo.tangshan":
            case "com.norrebex.cloudvideo.huailai.village":
                view.setBackgroundResource(R.mipmap.val_screen);
                break;
            // Unlike the login setter, here the default is splash, not the splash_bg used by most
            // listed cases. Removing a listed case therefore changes the image shown.
            case "com.norrebex.cloudvideo.zhongyuan":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.youeryuan":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.youeryuan.xinxiang":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.changzhi":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.jiyuan":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.huailai":
                view.setBackgroundResource(R.mipmap.val_screen);
                break;
            case "com.norrebex.cloudvideo.huailai.jiandang":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.zhejiang":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.zhejiang2":
                view.setBackgroundResource(R.mipmap.drawable_screen);
                break;
            case "com.norrebex.cloudvideo.xingcun":
            case "com.norrebex.cloudvideo.xingcun.jialing":
            case "com.norrebex.cloudvideo.xingcun.jialing.jz":
            case "com.norrebex.cloudvideo.dayi":
            case "com.norrebex.cloudvideo.baoding":
            case "com.norrebex.cloudvideo.linyi":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.yibin":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.scpro":
                view.setBackgroundResource(R.drawable.drawable_screen_sc);
                break;
            // daicun and daicunzhihui share splash_dai_bg, matching how they are grouped in every
            // boolean list where either appears.
            case "com.norrebex.cloudvideo.daicun":
            case "com.norrebex.cloudvideo.daicunzhihui":
                view.setBackgroundResource(R.drawable.splash_dai_bg);
                break;
            case "com.norrebex.cloudvideo.shanxi":
                view.setBackgroundResource(R.drawable.qdu);
                break;
            case "com.norrebex.cloudvideo.sicuang":
                view.setBackgroundResource(R.drawable.pic_default2);
                break;
            // wasu is the one package whose splash uses qqt_splash, although it falls to the
            // default login background.
            case "com.norrebex.cloudvideo.wasu":
                view.setBackgroundResource(R.mipmap.qqt_splash);
                break;
            case "com.norrebex.cloudvideo.jilin":
                view.setBackgroundResource(R.drawable.splash_bg);
                break;
            case "com.norrebex.cloudvideo.alarm":
                view.setBackgroundResource(R.drawable.alarm_splash);
                break;
            case "com.norrebex.cloudvideo.community":
                view.setBackgroundResource(R.mipmap.comm_screen);
                break;
            case "com.norrebex.cloudvideo.xin":
                view.setBackgroundResource(R.mipmap.splash_xin);
                break;
            // Reached by guangxi, henan.cw, tangshan and any other unlisted name.
            default:
                view.setBackgroundResource(R.drawable.splash);
                break;
        }
    }
}
