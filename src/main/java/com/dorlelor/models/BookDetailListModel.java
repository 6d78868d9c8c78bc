package com.dorlelor.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson-mapped tree for a lesson list. The response holds ret, message and a DataBean; each lesson
 * in it has a title, two flags and a list of ListBean items with id, title, no and musicXML. Each
 * level repeats the same three static parsers: a whole string, the value under one key, and a JSON
 * array. Gson reads and writes the fields directly by name, so JSON keys must match names such as
 * isCheck and musicXML; the setters are not used in parsing.
 */
public class BookDetailListModel implements Serializable {

    private int ret;
    private Object message;
    private DataBean data;

    /**
     * A null input gives null; malformed JSON makes Gson throw JsonSyntaxException, which is not
     * caught here.
     */
    public static BookDetailListModel objectFromData(String str) {
        return new Gson().fromJson(str, BookDetailListModel.class);
    }

    public static BookDetailListModel objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Only JSONException from the outer object or a missing key is caught and turned into
            // null; a JsonSyntaxException from Gson on the inner value still propagates.
            return new Gson().fromJson(jsonObject.getString(key), BookDetailListModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<BookDetailListModel> arrayBookDetailListModelFromData(String str) {
        // Input that is not a JSON array makes Gson throw rather than return an empty list.
        Type listType = new TypeToken<ArrayList<BookDetailListModel>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    /**
     * Null when the response has no data object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BookDetailListModel{" +
                "ret=" + ret +
                ", message=" + message +
                ", data=" + data +
                '}';
    }

    /**
     * Middle level of the tree: wraps the lesson list and offers the same three parsers for
     * parsing it on its own.
     */
    public static class DataBean implements Serializable {
        private List<LessonsBean> lessons;

        public static DataBean objectFromData(String str) {
            return new Gson().fromJson(str, DataBean.class);
        }

        public static DataBean objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<DataBean> arrayDataBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }

        /**
         * Null, not empty, when the JSON has no lessons key.
         */
        public List<LessonsBean> getLessons() {
            return lessons;
        }

        public void setLessons(List<LessonsBean> lessons) {
            this.lessons = lessons;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "lessons=" + lessons +
                    '}';
        }

        /**
         * One lesson group with a title and its items; besides the parsers it only carries data.
         */
        public static class LessonsBean implements Serializable {
            private String title;
            /**
             * isCheck and isExpand are plain fields that stay false when absent from the JSON, so
             * they can carry selection and expansion state set through the setters.
             */
            private boolean isCheck;
            private boolean isExpand;
            private List<ListBean> list;

            public static LessonsBean objectFromData(String str) {
                return new Gson().fromJson(str, LessonsBean.class);
            }

            public static LessonsBean objectFromData(String str, String key) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    return new Gson().fromJson(jsonObject.getString(key), LessonsBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public static List<LessonsBean> arrayLessonsBeanFromData(String str) {
                Type listType = new TypeToken<ArrayList<LessonsBean>>() {
                }.getType();
                return new Gson().fromJson(str, listType);
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isCheck() {
                return isCheck;
            }

            /**
             * The setter drops the is prefix, while Gson uses the field name isCheck.
             */
            public void setCheck(boolean check) {
                isCheck = check;
            }

            public boolean isExpand() {
                return isExpand;
            }

            public void setExpand(boolean expand) {
                isExpand = expand;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            @Override
            public String toString() {
                return "LessonsBean{" +
                        "title='" + title + '\'' +
                        ", isCheck=" + isCheck +
                        ", isExpand=" + isExpand +
                        ", list=" + list +
                        '}';
            }

            /**
             * Leaf item of a lesson with numeric id, title, a String no and an int musicXML.
             */
            public static class ListBean implements Serializable {

                /**
                 * Stays 0 when the JSON has no musicXML key.
                 */
                private int musicXML;
                private int id;
                private String title;
                /**
                 * Kept as a String, so values like 01 keep their leading zero.
                 */
                private String no;

                public static ListBean objectFromData(String str) {
                    return new Gson().fromJson(str, ListBean.class);
                }

                public int getMusicXML() {
                    return musicXML;
                }

                public void setMusicXML(int musicXML) {
                    this.musicXML = musicXML;
                }

                public static ListBean objectFromData(String str, String key) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        return new Gson().fromJson(jsonObject.getString(key), ListBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                public static List<ListBean> arrayListBeanFromData(String str) {
                    Type listType = new TypeToken<ArrayList<ListBean>>() {
                    }.getType();
                    return new Gson().fromJson(str, listType);
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                @Override
                public String toString() {
                    // Prints id, title and no; musicXML is left out.
                    return "ListBean{" +
                            "id=" + id +
                            ", title='" + title + '\'' +
                            ", no='" + no + '\'' +
                            '}';
                }
            }
        }
    }
}
