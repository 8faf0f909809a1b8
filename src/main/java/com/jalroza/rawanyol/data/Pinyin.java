package com.jalroza.rawanyol.data;

// For Ughur query search
public class Pinyin {

    public int id;
    public String zh;
    public String pinyin;
    public String ug;
}
