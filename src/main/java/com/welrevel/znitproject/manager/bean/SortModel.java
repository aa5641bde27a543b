package com.welrevel.znitproject.manager.bean;

/** Name with its first pinyin letter ("#" when not a letter), for the sorted disease list. */
public class SortModel {
    private String name;
    private String letters;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLetters() { return letters; }
    public void setLetters(String letters) { this.letters = letters; }
}
