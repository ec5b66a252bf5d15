/*
 * A serializable, mutable record with many String and int fields, each read and written through a
 * plain getter and setter that store values unchecked, so null and any int are kept as given.
 * Unset String fields stay null and unset int fields stay 0. Identity rests on zi and pinyin
 * alone: equals and hashCode read only those two fields and treat null as a value of its own. An
 * instance held in a HashSet or used as a HashMap key must keep zi and pinyin unchanged while
 * stored, or later lookups will compute a different hash and miss it.
 */
package cn.drabevex.dict.hanzi.entity;

import java.io.Serializable;

/**
 * Implementing Serializable with no transient fields means every field below is written when an
 * instance goes through Java object serialization, so adding or renaming a field changes the
 * serialized form.
 */
public class Hanzi implements Serializable {

    /**
     * Int fields are primitives, so a record where a value was never set reads as 0 and cannot be
     * told apart from one that was explicitly set to 0.
     */
    private int bihua;
    private String bishun;
    private String bishun1;
    private String english;
    private String jbjs;
    /**
     * The is_ fields are declared int rather than boolean, and nothing here limits them to 0 or 1;
     * callers decide how any other value is read.
     */
    private int is_changyong;
    private int is_cichangyong;
    /**
     * zi is the first of the two fields that decide equals and hashCode.
     */
    private String zi;
    /**
     * pinyin is the second and last field used by equals and hashCode; it is combined after zi in
     * the hash.
     */
    private String pinyin;
    private String pinyin1;
    private String bushou;
    private int bihua_buwai;
    private String jiegou;
    private String jt;
    private String ft;
    private int grade;
    private String dianma;
    private String kxzd;
    private String french;
    private String german;
    private String quwei;
    private int is_biaozhun;
    private int is_diezi;
    private int is_tongyong;
    private String zhuyin;
    private int is_bushou;
    private int is_zuichangyong;
    private String img;
    private String kxzdpic;
    private String kxzdimg;
    private String swjz;
    private String swjzimg;
    private String xxjs;
    /**
     * favorited is an ordinary int like the others and takes no part in equality, so two records
     * that differ only here compare equal.
     */
    private int favorited;
    private String zaozi;
    private String duyin;
    private String sijiao;
    private int is_duoyin;
    private String unicode;
    private String py;
    private String wubi;
    private String yt;
    private String zhengma;
    private String cangjie;
    private String zhuyingroup;
    private String pinyingroup;
    private String pygroup;
    private String duyingroup;

    /**
     * Getters hand back the stored value directly, with no copying or defaults; for String fields
     * that is the same immutable reference the setter received.
     */
    public int getBihua() {
        return bihua;
    }

    public String getBishun() {
        return bishun;
    }

    public String getBishun1() {
        return bishun1;
    }

    public String getEnglish() {
        return english;
    }

    public String getJbjs() {
        return jbjs;
    }

    public int getIs_changyong() {
        return is_changyong;
    }

    public String getZi() {
        return zi;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyin1() {
        return pinyin1;
    }

    public String getBushou() {
        return bushou;
    }

    public String getJiegou() {
        return jiegou;
    }

    public String getJt() {
        return jt;
    }

    public String getFt() {
        return ft;
    }

    public int getGrade() {
        return grade;
    }

    public String getDianma() {
        return dianma;
    }

    public String getKxzd() {
        return kxzd;
    }

    public int getBihua_buwai() {
        return bihua_buwai;
    }

    public String getFrench() {
        return french;
    }

    public String getGerman() {
        return german;
    }

    public int getIs_cichangyong() {
        return is_cichangyong;
    }

    public String getQuwei() {
        return quwei;
    }

    public String getImg() {
        return img;
    }

    public int getIs_biaozhun() {
        return is_biaozhun;
    }

    public int getIs_diezi() {
        return is_diezi;
    }

    public int getIs_tongyong() {
        return is_tongyong;
    }

    public String getZhuyin() {
        return zhuyin;
    }

    public int getIs_bushou() {
        return is_bushou;
    }

    public int getIs_zuichangyong() {
        return is_zuichangyong;
    }

    public String getKxzdpic() {
        return kxzdpic;
    }

    public String getKxzdimg() {
        return kxzdimg;
    }

    public String getSwjz() {
        return swjz;
    }

    public String getSwjzimg() {
        return swjzimg;
    }

    public String getXxjs() {
        return xxjs;
    }

    public int getFavorited() {
        return favorited;
    }

    public String getZaozi() {
        return zaozi;
    }

    public String getDuyin() {
        return duyin;
    }

    public String getSijiao() {
        return sijiao;
    }

    public int getIs_duoyin() {
        return is_duoyin;
    }

    public String getUnicode() {
        return unicode;
    }

    public String getPy() {
        return py;
    }

    public String getWubi() {
        return wubi;
    }

    public String getYt() {
        return yt;
    }

    public String getZhengma() {
        return zhengma;
    }

    public String getCangjie() {
        return cangjie;
    }

    public String getZhuyingroup() {
        return zhuyingroup;
    }

    public String getPinyingroup() {
        return pinyingroup;
    }

    public String getPygroup() {
        return pygroup;
    }

    public String getDuyingroup() {
        return duyingroup;
    }

    /**
     * Setters overwrite the field with no range or null checks, so fields can be set in any order
     * and at any time.
     */
    public void setBihua(int bihua) {
        this.bihua = bihua;
    }

    public void setBishun(String bishun) {
        this.bishun = bishun;
    }

    public void setBishun1(String bishun1) {
        this.bishun1 = bishun1;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setJbjs(String jbjs) {
        this.jbjs = jbjs;
    }

    public void setIs_changyong(int is_changyong) {
        this.is_changyong = is_changyong;
    }

    /**
     * Changing zi changes hashCode and equals, so an instance already inside a hash-based
     * collection has to be removed before this call and added again afterwards.
     */
    public void setZi(String zi) {
        this.zi = zi;
    }

    /**
     * Like setZi, this alters the identity key, and the same remove-then-re-add rule applies for
     * instances stored in hash-based collections.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * pinyin1 plays no part in equals or hashCode.
     */
    public void setPinyin1(String pinyin1) {
        this.pinyin1 = pinyin1;
    }

    public void setBushou(String bushou) {
        this.bushou = bushou;
    }

    public void setJiegou(String jiegou) {
        this.jiegou = jiegou;
    }

    public void setJt(String jt) {
        this.jt = jt;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setDianma(String dianma) {
        this.dianma = dianma;
    }

    public void setKxzd(String kxzd) {
        this.kxzd = kxzd;
    }

    public void setBihua_buwai(int bihua_buwai) {
        this.bihua_buwai = bihua_buwai;
    }

    public void setFrench(String french) {
        this.french = french;
    }

    public void setGerman(String german) {
        this.german = german;
    }

    public void setIs_cichangyong(int is_cichangyong) {
        this.is_cichangyong = is_cichangyong;
    }

    public void setQuwei(String quwei) {
        this.quwei = quwei;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_biaozhun(int is_biaozhun) {
        this.is_biaozhun = is_biaozhun;
    }

    public void setIs_diezi(int is_diezi) {
        this.is_diezi = is_diezi;
    }

    public void setIs_tongyong(int is_tongyong) {
        this.is_tongyong = is_tongyong;
    }

    public void setZhuyin(String zhuyin) {
        this.zhuyin = zhuyin;
    }

    public void setIs_bushou(int is_bushou) {
        this.is_bushou = is_bushou;
    }

    public void setIs_zuichangyong(int is_zuichangyong) {
        this.is_zuichangyong = is_zuichangyong;
    }

    public void setKxzdpic(String kxzdpic) {
        this.kxzdpic = kxzdpic;
    }

    public void setKxzdimg(String kxzdimg) {
        this.kxzdimg = kxzdimg;
    }

    public void setSwjz(String swjz) {
        this.swjz = swjz;
    }

    public void setSwjzimg(String swjzimg) {
        this.swjzimg = swjzimg;
    }

    public void setXxjs(String xxjs) {
        this.xxjs = xxjs;
    }

    public void setFavorited(int favorited) {
        this.favorited = favorited;
    }

    public void setZaozi(String zaozi) {
        this.zaozi = zaozi;
    }

    public void setDuyin(String duyin) {
        this.duyin = duyin;
    }

    public void setSijiao(String sijiao) {
        this.sijiao = sijiao;
    }

    public void setIs_duoyin(int is_duoyin) {
        this.is_duoyin = is_duoyin;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public void setWubi(String wubi) {
        this.wubi = wubi;
    }

    public void setYt(String yt) {
        this.yt = yt;
    }

    public void setZhengma(String zhengma) {
        this.zhengma = zhengma;
    }

    public void setCangjie(String cangjie) {
        this.cangjie = cangjie;
    }

    public void setZhuyingroup(String zhuyingroup) {
        this.zhuyingroup = zhuyingroup;
    }

    public void setPinyingroup(String pinyingroup) {
        this.pinyingroup = pinyingroup;
    }

    public void setPygroup(String pygroup) {
        this.pygroup = pygroup;
    }

    public void setDuyingroup(String duyingroup) {
        this.duyingroup = duyingroup;
    }

    @Override
    public int hashCode() {
        // A null zi contributes 0, which matches equals treating two null zi values as equal. For
        // example, zi "a" (String hash 97) with a null pinyin gives 97, then 31 * 97 + 0 = 3007 on
        // the next line.
        int result = zi != null ? zi.hashCode() : 0;
        // Multiplying by 31 before adding makes the order of zi and pinyin matter to the hash; int
        // overflow wraps silently, which is harmless because only consistency with equals is
        // required.
        result = 31 * result + (pinyin != null ? pinyin.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing references first returns true for the same instance without reading any
        // fields.
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain Hanzi, which keeps equals symmetric between the two.
        if (o == null || getClass() != o.getClass()) return false;

        Hanzi hanzi = (Hanzi) o;

        // This comparison is null-safe: two null zi values count as equal, while null against
        // non-null is unequal, and calling equals on a null zi is avoided.
        if (zi != null ? !zi.equals(hanzi.zi) : hanzi.zi != null) return false;
        // pinyin is compared with the same null rules as zi; since equal objects then share both
        // zi and pinyin, they also share the hashCode computed above.
        return pinyin != null ? pinyin.equals(hanzi.pinyin) : hanzi.pinyin == null;

    }
}
