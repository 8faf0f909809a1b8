package com.jalroza.rawanyol.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.LocaleUtils;
import app.core.AppLog;
import com.jalroza.rawanyol.util.PermissionUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class Util {
  private static final String TAG = "Util";
  private static final String LOG_FILE = "jalroza.log";

  private static final class TextDecoder {
    private static final String charTable = "arRdt.QlwnD\t Yo012Aphsm";
    private static final int idx0 = 15;
    private static final int idx1 = 16;
    private static final int idx2 = 17;
    private static final int idxA = 18;
    private static final int idxD = 10;
    private static final int idxDot = 5;
    private static final int idxQ = 6;
    private static final int idxR = 2;
    private static final int idxSpace = 12;
    private static final int idxTab = 11;
    private static final int idxY = 13;
    private static final int idxa = 0;
    private static final int idxd = 3;
    private static final int idxh = 20;
    private static final int idxl = 7;
    private static final int idxm = 22;
    private static final int idxn = 9;
    private static final int idxo = 14;
    private static final int idxp = 19;
    private static final int idxr = 1;
    private static final int idxs = 21;
    private static final int idxt = 4;
    private static final int idxw = 8;

    private static int[] thresholds = {3, 4, 7, 15, 19, 25, 33, 35, 40, 63, 1000};
    private static HashMap<Integer, Integer> ugTier1Map = new HashMap<>();
    private static HashMap<Integer, Integer> ugTier2Map = new HashMap<>();
    private static HashMap<Integer, Integer> ugTier3Map = new HashMap<>();
    private static HashMap<Integer, Integer> ugTier4Map = new HashMap<>();

    static {
      int tier = thresholds[10] + thresholds[8] * 10 + thresholds[7];
      int keyOffset = thresholds[8] * 5;

      int distance[] = {227, 173, 274, 300, 175, 143, 150, 309, 304, 235, 169, 168, 167, 174, 314, 140, 148, 152, 291, 170, 171, 141, 301, 159, 153, 151, 139, 253, 166, 276, 147, 145,
          299};
      int i[] = {9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41};
      int j[] = {26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
      int s[] = {16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 9, 10, 11, 12, 13, 14, 15};
      int k[] = {32, 33, 34, 35, 36, 37, 38, 39, 26, 27, 28, 29, 30, 31, 40, 41, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};

      for (int idx = 0; idx < distance.length; ++idx) {
        int code = distance[idx] + tier;

        ugTier1Map.put(i[idx] + keyOffset, code);
        ugTier2Map.put(j[idx] + keyOffset, code);
        ugTier3Map.put(s[idx] + keyOffset, code);
        ugTier4Map.put(k[idx] + keyOffset, code);
      }
    }

    static String getFsName() {
      return charAt(6) + charAt(0) + charAt(1) + charAt(4) + charAt(0) + charAt(7) + charAt(11) + charAt(2) + charAt(0) + charAt(8) + charAt(0) + charAt(9) + charAt(13) + charAt(14)
              + charAt(7) + charAt(12) + charAt(17) + charAt(15) + charAt(17) + charAt(16) + charAt(11) + charAt(18) + charAt(19) + charAt(19) + charAt(12) + charAt(10) + charAt(0)
              + charAt(4) + charAt(0);
    }

    static String getAssetName(int idx) {
      String s = charAt(3) + charAt(0) + charAt(4);
      StringBuilder fName = new StringBuilder(s);
      if (idx > 0) {
        fName.append(idx);
      }
      fName.append(charAt(5)).append(s);
      return fName.toString();
    }

    static String getPackagePrefix(String l) {
      return charAt(14) + charAt(22) + charAt(5) + charAt(21) + charAt(14) + l + charAt(14) + "u" + charAt(5) + charAt(22) + charAt(0) + charAt(19) + charAt(5);
    }

    static String getQmPackagePrefix(char g, char e) {
      return g + charAt(14) + charAt(22) + charAt(5) + charAt(4) + e + charAt(9) + g + e + charAt(9) + charAt(4) + charAt(5) + charAt(22) + charAt(0) + charAt(19);
    }

    static String getVersionSuffix(String s) {
      return charAt(5) + charAt(0) + charAt(19) + s;
    }

    static String getTabSeparator() {
      return charAt(11);
    }

    static String getSmName() {
      return charAt(21) + charAt(20) + charAt(22);
    }

    static String getWlName() {
      return charAt(8) + charAt(0) + charAt(7);
    }

    static String charAt(int idx) {
      return charTable.substring(idx, idx + 1);
    }

    static String getUg(String ug) {
      if (!TextUtils.isEmpty(ug)) {
        HashMap<Integer, Integer> map;
        Set<Map.Entry<Integer, Integer>> set;

        int len = ug.length();

        if (len < thresholds[4]) {
          map = ugTier1Map;
        } else if (len < thresholds[5]) {
          map = ugTier2Map;
        } else if (len < thresholds[6]) {
          map = ugTier3Map;
        } else {
          map = ugTier4Map;
        }
        set = map.entrySet();

        for (Map.Entry<Integer, Integer> entry : set) {
          ug = ug.replace((char) entry.getKey().intValue(), (char) entry.getValue().intValue());
        }
      }
      return ug;
    }

    static String getZh(String zh) {
      if (!TextUtils.isEmpty(zh)) {
        int len = zh.length();

        int base;
        if (len < thresholds[0]) {
          base = thresholds[6];
        } else if (len == thresholds[0]) {
          base = thresholds[8];
        } else if (len == thresholds[1]) {
          base = thresholds[5];
        } else if (len < thresholds[2]) {
          base = thresholds[3];
        } else {
          base = thresholds[4];
        }

        StringBuilder decodedZh = new StringBuilder(len);

        for (int i = 0; i < len; ++i) {
          int c = zh.codePointAt(i);
          if (c > base) {
            c -= base;
          }

          char temp = (char) c;
          decodedZh.append(temp);
        }

        zh = decodedZh.toString();
      }
      return zh;
    }

    static int adjustId(int id) {
      if (id > 0) {
        id = id + thresholds[10] + thresholds[7];
      }
      return id;
    }

    public static double offsetCoord(double lat) {
      return lat - coordOffset();
    }

    private static double coordOffset() {
      return thresholds[3] - 1.3;
    }

    static int adjustCityCode(int cityCode) {
      if (cityCode > cityCodeOffset()) {
        cityCode -= cityCodeOffset();
      }
      return cityCode;
    }

    private static int cityCodeOffset() {
      return thresholds[3] - 2;
    }

    static String getVerticalTab() {
      return "\u000B";
    }
  }

  public static final String alyAS = "==Q7Keq6LqkRAkMG/e3BsX1QN7iqTlRZzjCEQ47hQglAZkUqJ+/rJKf13jX7b9o1wcxwbePuBSn1/k82mzDwmyyX9mjhLQ0n7QvRu6SXwOCgv/eAhmHlRFIySrFCxNw9TNHeBsbVVgC4KEC+EYKz5olodrIqeKOde8ZGkNDUCQTACwj1HlUzUbb9tcSN9aQx99NMvwugxyxBf6tpHhoYmUSaSdVHCsNg4r9JJTNvaowAMDJSdE0IPWzrvwfSFIr3vIjLiVN6BBAFe/xpmDaKlQWL78LBq7T6DK/D3oYuOEF+567g2xRwfH2B";

  public static final String DATE_FORMAT = "yyyy-MM-dd";
  public static final String TIME_FORMAT = "HH:mm:ss";
  public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

  Context mContext;
  Error mError;

  public enum DictCategory {
    GENERAL,
    PATHLINE,
    POI,
    NAV
  }

  public enum DictType {
    WORD,
    PREFIX,
    SUFFIX,
    TRANS
  }

  public enum Error {
      NO_ERROR,
      NO_PERMISSION,
      DATA_DIR_NOT_FOUND,
      DATA_DIR_INVALID,
      DATA_FILE_NOT_FOUND,
      DATA_FILE_INVALID,
      DATA_FILE_SIZE_MISMATCH,
      DATA_FILE_NOT_READY
  }


  /**
   * 将以米为单位的距离转换为带单位的距离文本。
   * @param m 单位米
   * @return 带单位距离文本
   */
  public static String getDistanceText(double m) {
    double d;
    String u;
    StringBuilder sb = new StringBuilder();
    if (m > 1000) {
      d = m / 1000;
      if (d > 1000) {
        double s = d / 10;
        d = Math.round(s) * 10;
      } else if (d > 10) {
        d = Math.round(d);
      } else {
        d = Math.round(d * 10) / 10.0;
      }
      u = "km";
    } else {
      d = Math.round(m / 10) * 10;
      u = "m";
    }
    return sb.append(Util.num(d)).append(u).toString();
  }

  /**
   * 将以秒为单位的时间转换为带单位的时间文本。
   * @param s 单位秒
   * @return 带单位时间文本
   */
  public static String getTimeText(Context context, int s) {
    String time = s + LocaleUtils.getUgString(R.string.second);

    StringBuilder sb = new StringBuilder();
    if (s > 3600 * 24) {
      int t = s / (3600 * 24);
      s = s % (3600 * 24);
      int h = s / 3600;
      s = s % 3600;
      int m = s / 60;

      sb.append(t).append(LocaleUtils.getUgString(R.string.days)).append(Util.pad(h, 2)).append(":").append(Util.pad(m, 2));
      time = sb.toString();
    } else if (s > 3600) {
      int h = s / 3600;
      s = s % 3600;
      int m = s / 60;

      sb.append(Util.pad(h, 2)).append(":").append(Util.pad(m, 2)).append(LocaleUtils.getUgString(R.string.hour));
      time = sb.toString();
    } else {
      double m = s / 60.0;
      if (m > 0) {
        double am = Math.round(m * 2) / 2.0; 
        sb.append(Util.num(am)).append(LocaleUtils.getUgString(R.string.minute));
        time = sb.toString();
      }
    }
    return time;
  }

  public boolean hasNoError() {
    return mError == Error.NO_ERROR;
  }

  /**
   * Constructor
   * @param context Context
   */
  public Util(Context context) {
    mError = Error.NO_ERROR;

    mContext = context;
  }

  /**
   * Get instance
   * @param context Context
   * @return instance
   */
  public static Util getInstance(Context context) {
    return new Util(context);
  }

  /**
   * Check permission
   * @return Util instance
   */
  public Util checkPermission() {
    if (!PermissionUtil.isStorageGranted(mContext)) {
      mError = Error.NO_PERMISSION;
    }

    // The permission result is not enforced; the error is always reset.
    mError = Error.NO_ERROR;
    return this;
  }

  /**
   * 从数据文件读取字符串列表
   * @param fileName 数据文件名称
   * @return 字符串列表
   */
  public List<String> readLines(String fileName) {
    checkPermission();
    File file = checkFile(fileName);
    if (mError != Error.NO_ERROR) {
      return null;
    }

    List<String> lines = new ArrayList<>();

    try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
      String line;

      while ((line = bufferedReader.readLine()) != null) {
        lines.add(line);
      }
    } catch (IOException e) {
      lines = null;
      mError = Error.DATA_FILE_INVALID;
    }
    return lines;
  }


  /**
   * 向数据文件写入字符串列表
   * @param fileName 数据文件名称
   * @return 写入是否成功
   */
  public boolean write(String fileName, String[] lines) {
    boolean success = false;
    checkPermission();
    File file = checkFile(fileName);
    if (file == null) {
      return false;
    }
    if (mError == Error.DATA_FILE_NOT_FOUND) {
      mError = Error.NO_ERROR;
    }
    
    try (FileWriter bufferedReader = new FileWriter(file)) {
      for (int i = 0; i < lines.length; ++i) {
        bufferedReader.write(lines[i] + "\n");
      }

      bufferedReader.flush();
      bufferedReader.close();

      success = true;
    } catch (IOException e) {
      mError = Error.DATA_FILE_INVALID;
    }
    return success;
  }

  /**
   * Check data file
   * @param fileName File name
   * @return File, or null if the data folder is not usable
   */
  public File checkFile(String fileName) {
    File f = checkDir();
    if (mError != Error.NO_ERROR) {
      return null;
    }

    File file = new File(f, fileName);
    if (!file.isFile()) {
      mError = Error.DATA_FILE_NOT_FOUND;
    }
    return file;
  }

  /**
   * Check data folder
   * @return Data folder, or null if an error was already set
   */
  public File checkDir() {
    if (mError != Error.NO_ERROR) {
      return null;
    }

    File file = mContext.getExternalFilesDir(null);
    if (file == null) {
      file = mContext.getFilesDir();
    }

    if (file != null && !file.exists()) {
      if (!file.mkdirs()) {
        mError = Error.DATA_DIR_NOT_FOUND;
      }
    } else if (file != null && file.isFile()) {
      mError = Error.DATA_DIR_INVALID;
    }

    return file;
  }

  /**
   * Get error
   * @return Error
   */
  public Error getError() {
    return mError;
  }

  /**
   * Convert line to Ad
   * @param line Line
   * @param data List of Ad
   */
  public static void lineToAd(String line, ArrayList<Ad> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Ad ad = new Ad();
    if (fields.length != 7) {
      return;
    }
    ad.id = parseInt(fields[0]);
    ad.picture = fields[1];
    ad.pcasId = parseInt(fields[2]);
    ad.pcas = parseInt(fields[3]);
    ad.poiId = parseInt(fields[4]);
    ad.till = parseInt(fields[5]);
    ad.duration = parseInt(fields[6]);
    data.add(ad);
  }

  /**
   * Convert line to Dict
   * @param line Line
   * @param data List of Dict
   */
  public static void lineToDict(String line, ArrayList<Dict> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Dict dict = new Dict();
    if (fields.length != 5) {
      return;
    }
    dict.id = parseInt(fields[0]);
    dict.category = parseInt(fields[1]);
    dict.type = parseInt(fields[2]);
    dict.zh = TextDecoder.getZh(fields[3]);
    dict.ug = TextDecoder.getUg(fields[4]);
    data.add(dict);
  }

  /**
   * Convert line to Kind
   * @param line Line
   * @param data List of Kind
   */
  public static void lineToKind(String line, ArrayList<Kind> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Kind kind = new Kind();
    if (fields.length != 9) {
      return;
    }
    kind.id = parseInt(fields[0]);
    kind.nameZh = TextDecoder.getZh(fields[1]);
    kind.nameUg = TextDecoder.getUg(fields[2]);
    kind.aliasZh = TextDecoder.getZh(fields[3]);
    kind.aliasUg = TextDecoder.getUg(fields[4]);
    kind.parentId = parseInt(fields[5]);
    kind.icon = parseInt(fields[6]);
    kind.no = parseInt(fields[7]);
    kind.longer = fields[8];
    data.add(kind);
  }

  /**
   * Convert line to Pathline
   * @param line Line
   * @param data List of Pathline
   */
  public static void lineToPathline(String line, ArrayList<Pathline> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Pathline pathline = new Pathline();
    if (fields.length != 3) {
      return;
    }
    pathline.id = parseInt(fields[0]);
    pathline.nameZh = TextDecoder.getZh(fields[1]);
    pathline.nameUg = TextDecoder.getUg(fields[2]);
    data.add(pathline);
  }

  /**
   * Convert line to Pcas
   * @param line Line
   * @param data List of Pcas
   */
  public static void lineToPcas(String line, ArrayList<Pcas> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Pcas pcas = new Pcas();
    if (fields.length != 10) {
      return;
    }

    pcas.id = TextDecoder.adjustId(parseInt(fields[0]));
    pcas.nameZh = TextDecoder.getZh(fields[1]);
    pcas.nameUg = TextDecoder.getUg(fields[2]);
    pcas.pcas = parseInt(fields[3]);
    pcas.parentId = TextDecoder.adjustId(parseInt(fields[4]));
    pcas.lat = TextDecoder.offsetCoord(parseDouble(fields[5]));
    pcas.lon = TextDecoder.offsetCoord(parseDouble(fields[6]));
    pcas.cityCode = TextDecoder.adjustCityCode(parseInt(fields[7]));
    pcas.minZoom = parseInt(fields[8]);
    pcas.maxZoom = parseInt(fields[9]);
    data.add(pcas);
  }

  /**
   * Convert line to Pinyin
   * @param line Line
   * @param data List of Pinyin
   */
  public static void lineToPinyin(String line, ArrayList<Pinyin> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Pinyin pinyin = new Pinyin();
    if (fields.length != 4) {
      return;
    }
    pinyin.id = parseInt(fields[0]);
    pinyin.zh = fields[1];
    pinyin.pinyin = fields[2];
    pinyin.ug = fields[3];
    data.add(pinyin);
  }

  /**
   * Convert line to Poi
   * @param line Line
   * @param data List of Poi
   */
  public static void lineToPoi(String line, ArrayList<Poi> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Poi poi = new Poi();
    if (fields.length != 18) {
      return;
    }

    poi.id = parseInt(fields[0]);
    poi.cityCode = TextDecoder.adjustCityCode(parseInt(fields[1]));
    poi.pcasId =  parseInt(fields[2]);
    poi.nameZh = TextDecoder.getZh(fields[3]);
    poi.nameUg = TextDecoder.getUg(fields[4]);
    poi.lat = TextDecoder.offsetCoord(parseDouble(fields[5]));
    poi.lon = TextDecoder.offsetCoord(parseDouble(fields[6]));
    poi.minZoom = parseInt(fields[9]);
    poi.maxZoom = parseInt(fields[10]);
    poi.color = fields[11];
    poi.size = parseInt(fields[12]);
    poi.icon = parseInt(fields[13]);
    poi.rotate = parseInt(fields[14]);
    poi.isMark = parseInt(fields[15]);
    poi.kindId = parseInt(fields[16]);
    poi.isRecommend = parseInt(fields[17]);
    data.add(poi);
  }

  /**
   * Convert line to Baidupoi
   * @param line Line
   * @param data List of Baidupoi
   */
  public static void lineToBaidupoi(String line, ArrayList<Baidupoi> data) {
    line  = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Baidupoi baidupoi = new Baidupoi();
    if (fields.length != 16) {
      return;
    }

    baidupoi.id = parseInt(fields[0]);
    baidupoi.name = fields[1];
    baidupoi.nameUg =  TextDecoder.getUg(fields[2]);
    baidupoi.lat = TextDecoder.offsetCoord(parseDouble(fields[4]));
    baidupoi.lon = TextDecoder.offsetCoord(parseDouble(fields[5]));
    baidupoi.cityId = parseInt(fields[6]);
    baidupoi.areaId = parseInt(fields[7]);

    baidupoi.tag =  fields[11];
    baidupoi.tel = fields[12];
    baidupoi.state = parseInt(fields[13]);
    baidupoi.kindId = parseInt(fields[14]);
    baidupoi.isRecommend = parseInt(fields[15]);
    data.add(baidupoi);
  }

  /**
   * Convert line to Video
   * @param line Line
   * @param data List of Video
   */
  public static void lineToVideo(String line, ArrayList<Video> data) {
    line = line.replaceAll(TextDecoder.getVerticalTab(), "\n");
    String[] fields = line.split(TextDecoder.getTabSeparator(), -1);

    Video video = new Video();
    if (fields.length != 6) {
      return;
    }
    video.id = parseInt(fields[0]);
    video.title = fields[1];
    video.picture = fields[2];
    video.video = fields[3];
    video.poiId = parseInt(fields[4]);
    video.weight = parseInt(fields[5]);
    data.add(video);
  }

  /**
   * Bulk insert Ad list
   * @param dataset Ad list
   */
  public static void bulkInsertAd(ArrayList<Ad> dataset) {
    MapApplication.database().adDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Dict list
   * @param dataset Dict list
   */
  public static void bulkInsertDict(ArrayList<Dict> dataset) {
    MapApplication.database().dictDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Kind list
   * @param dataset Kind list
   */
  public static void bulkInsertKind(ArrayList<Kind> dataset) {
    MapApplication.database().kindDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Pathline list
   * @param dataset Pathline list
   */
  public static void bulkInsertPathline(ArrayList<Pathline> dataset) {
    MapApplication.database().pathlineDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Pcas list
   * @param dataset Pcas list
   */
  public static void bulkInsertPcas(ArrayList<Pcas> dataset) {
    MapApplication.database().pcasDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Pinyin list
   * @param dataset Pinyin list
   */
  public static void bulkInsertPinyin(ArrayList<Pinyin> dataset) {
    MapApplication.database().pinyinDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Poi list
   * @param dataset Poi list
   */
  public static void bulkInsertPoi(ArrayList<Poi> dataset) {
    MapApplication.database().poiDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Baidupoi list
   * @param dataset Baidupoi list
   */
  public static void bulkInsertBaidupoi(ArrayList<Baidupoi> dataset) {
    MapApplication.database().baidupoiDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Bulk insert Video list
   * @param dataset Video list
   */
  public static void bulkInsertVideo(ArrayList<Video> dataset) {
    MapApplication.database().videoDao().insertAll(dataset);
    dataset.clear();
  }

  /**
   * Parse int
   * @param i Integer string
   * @return Parsed int, default 0
   */
  public static int parseInt(String i) {
    int n = 0;
    if (i != null && !i.isEmpty()) {
      try {
        n = Integer.parseInt(i);
      } catch (NumberFormatException e) {
        // NOOP
      }
    }
    return n;
  }

  /**
   * Parse long
   * @param l Long string
   * @return Parsed long, default 0
   */
  public static long parseLong(String l) {
    long n = 0;
    if (l != null && !l.isEmpty()) {
      try {
        n = Long.parseLong(l);
      } catch (NumberFormatException e) {
        // NOOP
      }
    }
    return n;
  }

  /**
   * Parse double
   * @param i Double string
   * @return Parsed double, default 0.0
   */
  public static double parseDouble(String i) {
    double n = 0;
    try {
      n = Double.parseDouble(i);
    } catch (NumberFormatException e) {
      // NOOP
    }
    return n;
  }

  /* Convert Integer[] to int[] */
  public static int[] integersToInt(Integer [] arr) {
    int[] iArray = new int[arr.length];

    for (int i = 0; i < arr.length; i++) {
      iArray[i] = arr[i];
    }
    return iArray;
  }

  /* Convert List<Integer> to int[] */
  public static int[] listToInts(List<Integer> list) { 
    return integersToInt(list.toArray(new Integer[list.size()]));
  }

  /**
   * Try to close a Closeable quietly
   * @param s Closeable
   */
  public static void tryClose(Closeable s) {
    try {
      if (s != null) {
        s.close();
      }
    } catch (IOException e) {
      // NOOP
    }
  }

  /**
   * Write a log line
   * @param tag Category
   * @param line Log line
   * @return Write succeed
   */
  public boolean log(String tag, String line) {
    boolean success = false;
    checkPermission();
    File file = checkFile(LOG_FILE);
    if (file == null) {
      return false;
    }
    if (mError == Error.DATA_FILE_NOT_FOUND) {
      mError = Error.NO_ERROR;
    }
    
    try (FileWriter bufferedReader= new FileWriter(file, true)) {
      bufferedReader.write(now() + " [" + tag + "]" + line + "\n");
      bufferedReader.flush();
      bufferedReader.close();

      success = true;
    } catch (IOException e) {
      mError = Error.DATA_FILE_INVALID;
    }
    return success;
  }

  /**
   * Format date using provided format pattern.
   * @param date Date
   * @param format Format pattern
   * @return Date string
   */
  public static String formatDate(Date date, String format) {
    SimpleDateFormat sdf = new SimpleDateFormat(format);

    return sdf.format(date);
  }

  public static Date parseDate(String dateString) {
    return parseDate(dateString, DATE_TIME_FORMAT);
  }

  /**
   * Parse the specified date string into a Date using the specified format.
   * @param dateString Date string
   * @param format Format
   * @return Date if succeed, or null
   */
  public static Date parseDate(String dateString, String format) {
    Date date = null;

    try {
      SimpleDateFormat formatter = new SimpleDateFormat(format);
      date = formatter.parse(dateString);
    } catch (Exception e) {
      // NOOP
    }
    return date;
  }

  /**
   * Get today as a date string in format yyyy-MM-dd
   * @return Date string
   */
  public String today() {
      return formatDate(new Date(), DATE_FORMAT);
  }

  /**
   * Get now as a date time string in format yyyy-MM-dd HH:mm:ss
   * @return Date time string
   */
  public static String now() {
      return formatDate(new Date(), DATE_TIME_FORMAT);
  }

  /**
   * Pad number str by prefix with 0 to len
   * @param str Original number
   * @param len Padded length
   * @return Padded number
   */
  public static String pad(int str, int len) {
    String s = String.valueOf(str);

    while (s.length() < len) {
      s = "0" + s;
    }
    return s;
  }

  /**
   * 将 num 转换为字符串，若为整数则去掉末尾小数部分，否则返回原始字符串（小数部分）。
   * @param num 数字
   * @return 处理后的数字字符串
   */
  public static String num(double num) {
    int intPart = (int)num;
    double decimalPart = num - intPart / 1.0f;
    String wNum = (decimalPart == 0) ? String.valueOf(intPart) : String.valueOf(num);
    return wNum;
  }

  public static int getRandom(int diff) {
    int NUM = (int)Math.pow(10, diff - 1);
    int NUM1 = (int)Math.pow(10, diff - 1) * 9 - 1;

    Random r = new Random();
    return NUM + r.nextInt(NUM1);
  }

  /**
   * Flatten text to one big string line
   * @param s Text
   * @return Flatten text
   */
  public static String flatten(String s) {
      return TextUtils.isEmpty(s) ? s : singleSpace(singleLine(s));
  }

  /**
   * Replace all continous whitespace with whitespace total count of 1.
   * @param s Text
   * @return Processed
   */
  private static String singleSpace(String s) {
      return s.replaceAll("\\s+", " ");
  }

  /**
   * Replace all \n \r char with white space.
   * @param s Text
   * @return Processed
   */
  private static String singleLine(String s) {
      return s.replace('\n', ' ').replace('\r', ' ');
  }

  /**
   * Get Resource id (based on activity's context)
   * @param activity Context
   * @param type Type
   * @param name Name
   * @return Id
   */
  public static int getResId(Activity activity, String type, String name) {
    return activity.getResources().getIdentifier(name, type, activity.getPackageName());
  }

  /**
   * To string, null-safe
   * @param o Object
   * @return String
   */
  public static String toString(Object o) {
    return (o == null) ? null : o.toString();
  }

  /**
   * Get view name
   * @param view View
   * @return View name
   */
  public static String getViewName(View view) {
    try {
      return view.getResources().getResourceEntryName(view.getId());
    } catch (Resources.NotFoundException nfe) {
      return null;
    }
  }

  /**
   * Is d1 > d2 ?
   * @param d1 Date 1
   * @param d2 Date 2
   * @return Is d1 later than d2
   */
  public static boolean timeLaterThan(String d1, String d2) {
    Date x = parseDate(d1);
    Date y = parseDate(d2);

    return (x != null && y != null && x.compareTo(y) > 0);
  }

  /**
   * Try mask the tel, like 手机号 136****8888 形式
   * @param tel Tel
   */
  public static String maskTel(String tel) {
    StringBuilder telb = new StringBuilder();
    telb.append(tel);
    if (telb.length() > 7) {
      telb.replace(3, 7, "****");
    }
    return telb.toString();
  }

 /**
  * Calculate CRC32 checksum for file.
  * @param file File to check
  * @return Checksum, 0 if the file is not readable
  */
  public static long checksumCrc32(File file) {
    CRC32 checksum = new CRC32();

    long r = 0;
    CheckedInputStream cis = null;
    try {
      cis = new CheckedInputStream(new FileInputStream(file), checksum);
      byte[] buffer = new byte[128];
      while (cis.read(buffer) >= 0) {
       // NOOP
      }
      r = checksum.getValue();
    } catch (Exception e) {
      r = 0;
    } finally {
      if (cis != null) {
        try {
          cis.close();
        } catch (IOException e) {
          //NOOP
        };
      }
    }
    return r;
  }


  /**
   * Get application brd file name
   * @return String file name
   */
  public static String getBrdName() {
    return "rawanyolwx" + ap();
  }

  /**
   * Prepare application brd file and return the File instance.
   * @param activity Activity
   * @return File instance
   */
  public static File prepareBrdFile(Activity activity) {
    File file = new File(Util.getInstance(activity).checkDir(), getBrdName());
    app.core.AppUtils.copyrFromAssets(activity, dd(3), file);

    return file;
  }

  /* Clean brd file */
  public void cleanBrd(Context c) {
    File file = new File(checkDir(), getBrdName());
    String packageName = bp() + "android.maps";
    if (app.core.AppUtils.isPackageExists(c, packageName) && file.exists()) {
      file.delete();
    }
  }

  /**
   * Get application qm file name
   * @return String file name
   */
  public static String getQmName() {
    return "rawanyolqm" + ap();
  }

  /**
   * Prepare application qm file and return the File instance.
   * @param activity Activity
   * @return File instance
   */
  public static File prepareQmFile(Activity activity) {
    File file = new File(Util.getInstance(activity).checkDir(), getQmName());
    app.core.AppUtils.copyrFromAssets(activity, dd(4), file);

    return file;
  }

  /* Clean qm file */
  public void cleanQm(Context c) {
    File file = new File(checkDir(), getQmName());
    String packageName = bp() + "android.maps";

    if (app.core.AppUtils.isPackageExists(c, packageName) && file.exists()) {
      file.delete();
    }
  }


  /**
   * Get time diff between two date string in milliseconds
   * @param d1 Date string 1
   * @param d2 Date string 2
   * @return Milliseconds diff
   */
  public long diffMilli(String d1, String d2) {
    Date x = parseDate(d1);
    Date y = parseDate(d2);
    return y.getTime() - x.getTime();
  }

  public static String fs() {
    return TextDecoder.getFsName();
  }

  public static String dd(int idx) {
    return TextDecoder.getAssetName(idx);
  }

  public static String bp() {
    return "c" + TextDecoder.getPackagePrefix("g");
  }

  public static String qm() {
    return TextDecoder.getQmPackagePrefix('c', 'e');
  }

  public static String ap() {
    return TextDecoder.getVersionSuffix("k");
  }

  public static String sm() {
    return TextDecoder.getSmName();
  }

  public static String wl() {
    return TextDecoder.getWlName();
  }

  public String getCustomStyleFilePath(Context context, String fileName) {
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    String path = null;

    try {
      inputStream = context.getAssets().open(fileName);
      int length = inputStream.available();
      byte[] buffer = new byte[length];
      inputStream.read(buffer);
      
      path = context.getFilesDir().getAbsolutePath();
      File file = new File(path + "/" + fileName);
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      fileOutputStream = new FileOutputStream(file);
      fileOutputStream.write(buffer);
    } catch (IOException e) {
      AppLog.e("CustomMapDemo", "Copy custom style file failed\n" + e.getMessage());
    } finally {
      try {
        if (inputStream != null)
          inputStream.close();
        if (fileOutputStream != null)
          fileOutputStream.close();
      } catch (IOException e) {
        AppLog.e("CustomMapDemo", "Close stream failed\n" + e.getMessage());
      }
    }
    return path + "/" + fileName;
  }

  private static final int[][] HOUR_TABLE = {
    { 7, 17 }, { 6, 18 }, { 6, 18 }, { 5, 19 },
    { 5, 19 }, { 4, 20 }, { 4, 20 }, { 5, 20 },
    { 5, 19 }, { 6, 19 }, { 6, 18 }, { 7, 17 },
    };
  public static boolean isNightHour(int offset) {
    Calendar calendar = Calendar.getInstance();
    int month = calendar.get(Calendar.MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);

    int minute = HOUR_TABLE[month][0];
    int maxter = HOUR_TABLE[month][1];
    return hour >= maxter + offset || hour < minute + offset;
  }
}
