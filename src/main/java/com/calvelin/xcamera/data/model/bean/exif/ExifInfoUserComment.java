/*
 * Defines a tree of Android Parcelable data holders for one captured photo. The root carries a
 * version string, two DataBean records, weather, work-group and watermark-id beans, and a
 * free-form string. DataBean in turn holds location, time, device, weather, logo and
 * watermark-item data. Each type flattens itself field by field into a Parcel and rebuilds itself
 * through its static CREATOR and a protected Parcel constructor. A Parcel is read by position with
 * no field names, so every writeToParcel must emit its fields in exactly the order its constructor
 * reads them back. getVerCode turns the version string into an int, falling back to 0.
 */
package com.calvelin.xcamera.data.model.bean.exif;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Root holder. Only ver has a starting value; the weather, workGroup, watermark, data, data2 and
 * others fields stay null until set. A Parcel round trip keeps those nulls, because
 * writeParcelable writes a null marker that readParcelable turns back into null.
 */
public class ExifInfoUserComment implements Parcelable {

    /**
     * Default stamp copied into ver on every new instance; getVerCode turns it into the int
     * 20220209.
     */
    public static final String version = "20220209"; // 0209

    /**
     * This is the outer five-field WeatherBean, not the nine-field one nested in BaseInfoBean,
     * even though both share the simple name.
     */
    private WeatherBean weather;
    private WorkGroupBean workGroup;
    private WatermarkBean watermark;
    /**
     * The field initialiser runs in both constructors, but the Parcel constructor then overwrites
     * ver with the string that was written. So a rebuilt object reports the sender's version, not
     * the current constant.
     */
    private String ver = version;
    /**
     * data and data2 are independent DataBean records of the same type, parcelled in that order.
     * Swapping their write or read order would silently exchange them on the receiving side.
     */
    private DataBean data;
    private DataBean data2;

    /**
     * Free-form text with no parsing here; it is the last value in the parcel layout.
     */
    private String others;

    public WeatherBean getWeather() {
        return weather;
    }

    public void setWeather(WeatherBean weather) {
        this.weather = weather;
    }


    public WorkGroupBean getWorkGroup() {
        return workGroup;
    }

    public void setWorkGroup(WorkGroupBean workGroup) {
        this.workGroup = workGroup;
    }

    public WatermarkBean getWatermark() {
        return watermark;
    }

    public void setWatermark(WatermarkBean watermark) {
        this.watermark = watermark;
    }


    /**
     * Leaves every nested bean null and ver at the version constant; callers fill it through the
     * setters.
     */
    public ExifInfoUserComment() {
    }

    /**
     * Reads the seven values in the same order writeToParcel wrote them: three beans, the version
     * string, two DataBeans, then others. Each readParcelable gets the class loader of the
     * expected type so the named class can be found. A null that was written comes back as null,
     * not as an empty bean.
     */
    protected ExifInfoUserComment(Parcel in) {
        weather = in.readParcelable(WeatherBean.class.getClassLoader());
        workGroup = in.readParcelable(WorkGroupBean.class.getClassLoader());
        watermark = in.readParcelable(WatermarkBean.class.getClassLoader());
        ver = in.readString();
        data = in.readParcelable(DataBean.class.getClassLoader());
        data2 = in.readParcelable(DataBean.class.getClassLoader());
        others = in.readString();
    }

    public DataBean getData2() {
        return data2;
    }

    public void setData2(DataBean data2) {
        this.data2 = data2;
    }

    public String getOthers() {

        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Parses ver as a decimal int. TextUtils.isEmpty treats both null and "" as empty, which gives
     * 0 without trying to parse. Integer.valueOf throws NumberFormatException for anything that is
     * not an optionally signed run of digits inside the int range, and the catch also maps that to
     * 0. Examples: "20220209" gives 20220209, "-5" gives -5, "2022.02" gives 0, and "3000000000"
     * gives 0 because it exceeds 2147483647.
     */
    public int getVerCode(){
        if (!TextUtils.isEmpty(ver)){
            try{
                // Integer.valueOf returns a boxed Integer that is unboxed to the int return type
                // here.
                return Integer.valueOf(ver);

            }catch (Exception e){
                // not a number: fall through to 0
            }
        }
        return 0;
    }

    /**
     * Accepts any string, including null; a value that does not parse as an int makes getVerCode
     * return 0.
     */
    public void setVer(String ver) {
        this.ver = ver;
    }


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Writes the layout the Parcel constructor expects: weather, workGroup, watermark, ver, data,
     * data2, others. Adding a field means adding it at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(weather, flags);
        dest.writeParcelable(workGroup, flags);
        dest.writeParcelable(watermark, flags);
        // The version sits between the watermark bean and data, so the reader must pull a string
        // at exactly this point.
        dest.writeString(ver);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(data2, flags);
        dest.writeString(others);
    }

    /**
     * Returns a bitmask of special contents, such as file descriptors; 0 declares none for this
     * object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild the object.
     * createFromParcel delegates to the protected constructor, and newArray lets the framework
     * allocate typed arrays of this class.
     */
    public static final Creator<ExifInfoUserComment> CREATOR = new Creator<ExifInfoUserComment>() {
        @Override
        public ExifInfoUserComment createFromParcel(Parcel in) {
            return new ExifInfoUserComment(in);
        }

        @Override
        public ExifInfoUserComment[] newArray(int size) {
            return new ExifInfoUserComment[size];
        }
    };

    /**
     * Record for one capture. Most string fields start as "" and the nested beans and lists start
     * as empty instances, so a freshly built record holds no nulls there. Its parcel layout is
     * groupLocation, five identifier strings, both group-id strings, baseInfo, the item list, then
     * the extension.
     */
    public static class DataBean implements Parcelable {
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Parcelled first, through writeParcelable, ahead of every string field.
         */
        private WatermarkContent.GroupLocation groupLocation = new WatermarkContent.GroupLocation();
        private String fileName = "";
        private String groupWatermarkID = "";
        private String userID = "";
        private String watermarkBaseID = "";
        private String watermarkID = "";
        public int sourceFromType = 0;
        public int layoutType = 0;
        /**
         * watermarkFromGroupID and watermarkFromGroupId are two separate public fields that differ
         * only in case. Both are parcelled, ID before Id, and reversing that order on either side
         * would swap their values.
         */
        public String watermarkFromGroupID = "";
       public String watermarkFromGroupId = "";
        private BaseInfoBean baseInfo = new BaseInfoBean();
        /**
         * Parcelled with writeTypedList and rebuilt with ItemsBean.CREATOR, which yields a new
         * ArrayList on the reading side.
         */
        private List<WatermarkContent.ItemsBean> watermarkContent = new ArrayList<>();
        private WatermarkContentExtension watermarkContentExtension = new WatermarkContentExtension();

        public static final int TODAY_PHOTO_NORMAL = 0;

        public static final int TODAY_PHOTO_PUZZLE = 1;

        public DataBean() {
        }

        /**
         * Java field initialisers run before this body, so every default is then replaced by what
         * was read. A null string or a null bean that was written replaces the "" or
         * empty-instance default with null.
         */
        protected DataBean(Parcel in) {
            groupLocation = in.readParcelable(WatermarkContent.GroupLocation.class.getClassLoader());
            fileName = in.readString();
            groupWatermarkID = in.readString();
            userID = in.readString();
            watermarkBaseID = in.readString();
            watermarkFromGroupID = in.readString();
            watermarkFromGroupId = in.readString();
            baseInfo = in.readParcelable(BaseInfoBean.class.getClassLoader());
            // createTypedArrayList returns null when the writer passed a null list to
            // writeTypedList, so this list can become null after a round trip.
            watermarkContent = in.createTypedArrayList(WatermarkContent.ItemsBean.CREATOR);
            watermarkContentExtension = in.readParcelable(WatermarkContentExtension.class.getClassLoader());
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getGroupWatermarkID() {
            return groupWatermarkID;
        }

        public void setGroupWatermarkID(String groupWatermarkID) {
            this.groupWatermarkID = groupWatermarkID;
        }

        public String getWatermarkBaseID() {
            return watermarkBaseID;
        }

        public void setWatermarkID(String watermarkID) {
            this.watermarkID = watermarkID;
        }

        public String getWatermarkID() {
            return watermarkID;
        }

        public void setWatermarkBaseID(String watermarkBaseID) {
            this.watermarkBaseID = watermarkBaseID;
        }

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfoBean baseInfo) {
            this.baseInfo = baseInfo;
        }

        /**
         * Settings for one logo overlay: an int id, an on/off flag, url, scale and alpha strings,
         * an int gravity and an originalUrl. It exposes only setters, so its values leave the
         * object through writeToParcel. WatermarkContentExtension keeps a list of these.
         */
        public static class Logo implements Parcelable {

            private int id;

            private boolean switchStatus;
            private String url;
            private String scale;
            private String alpha;
            private int gravity;
            private String originalUrl;

            public void setId(int id){
                this.id = id;
            }

            public void setSwitchStatus(boolean switchStatus){
                this.switchStatus = switchStatus;
            }

            public void setUrl(String url){
                this.url = url;
            }

            public void setScale(String scale){
                this.scale = scale;
            }

            public void setAlpha(String alpha){
                this.alpha = alpha;
            }

            public void setGravity(int gravity){
                this.gravity = gravity;
            }

            public void setOriginalUrl(String originalUrl){
                this.originalUrl = originalUrl;
            }

            protected Logo(Parcel in) {
                id = in.readInt();
                // The boolean travels as a byte; any non-zero byte reads back as true, matching
                // the 1 or 0 written below.
                switchStatus = in.readByte() != 0;
                url = in.readString();
                scale = in.readString();
                alpha = in.readString();
                gravity = in.readInt();
                originalUrl = in.readString();
            }
            /**
             * WatermarkContentExtension passes this CREATOR to createTypedArrayList to rebuild
             * each list element.
             */
            public static final Creator<Logo> CREATOR = new Creator<Logo>() {
                @Override
                public Logo createFromParcel(Parcel in) {
                    return new Logo(in);
                }

                @Override
                public Logo[] newArray(int size) {
                    return new Logo[size];
                }
            };

            public Logo() {

            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                // Encodes true as 1 and false as 0 so the reader's != 0 test restores the same
                // value.
                dest.writeByte((byte) (switchStatus ? 1 : 0));
                dest.writeString(url);
                dest.writeString(scale);
                dest.writeString(alpha);
                dest.writeInt(gravity);
                dest.writeString(originalUrl);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Returns the field itself rather than a copy, so a caller that adds or removes items
         * changes this record.
         */
        public List<WatermarkContent.ItemsBean> getWatermarkContent() {
            return watermarkContent;
        }

        public WatermarkContent.GroupLocation getGroupLocation() {
            return groupLocation;
        }

        public void setGroupLocation(WatermarkContent.GroupLocation groupLocation) {
            this.groupLocation = groupLocation;
        }

        public void setWatermarkContent(List<WatermarkContent.ItemsBean> watermarkContent) {
            this.watermarkContent = watermarkContent;
        }

        public void setWatermarkContentExtension(WatermarkContentExtension watermarkContentExtension) {
            this.watermarkContentExtension = watermarkContentExtension;
        }


        /**
         * Snapshot of capture context held mostly as strings: place, coordinates, time and zone,
         * screen and camera type, altitude, direction, speed and photo number, plus nested device,
         * weather and address beans and a long clock value. Every field starts non-null, but a
         * Parcel round trip can put nulls back if nulls were written.
         */
        public static class BaseInfoBean implements Parcelable {
            private String location = "";
            private String locationPoi = "";
            private String latitude = "";
            private String time = "";
            private String timeZone = "";
            private String timeType = "";
            private String screenType = "";
            private String longitude = "";
            private String locationType = "";
            private String frontRearCam = "";
            private String altitude = "";
            private String imageDirection = "";
            private UaBean ua = new UaBean();
            /**
             * Inside BaseInfoBean the simple name WeatherBean resolves to the nested nine-field
             * class, not the outer five-field one.
             */
            private WeatherBean weather = new WeatherBean();
            private LocationDetail locationDetail = new LocationDetail();
            private String speed = "";
            private String photoNumber = "";
            /**
             * The only numeric field. It is written last with writeLong and read with readLong,
             * and reached through get/setCaptureTimeClockTime.
             */
            private long captureTimeClock = 0;

            public BaseInfoBean() {
            }

            /**
             * Reads twelve strings, three beans, two more strings and a long, in the same order
             * writeToParcel emits them.
             */
            protected BaseInfoBean(Parcel in) {
                location = in.readString();
                locationPoi = in.readString();
                latitude = in.readString();
                time = in.readString();
                timeZone = in.readString();
                timeType = in.readString();
                screenType = in.readString();
                longitude = in.readString();
                locationType = in.readString();
                frontRearCam = in.readString();
                altitude = in.readString();
                imageDirection = in.readString();
                ua = in.readParcelable(UaBean.class.getClassLoader());
                weather = in.readParcelable(WeatherBean.class.getClassLoader());
                locationDetail = in.readParcelable(LocationDetail.class.getClassLoader());
                speed = in.readString();
                photoNumber = in.readString();
                captureTimeClock = in.readLong();
            }


            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getSpeed() {
                return speed;
            }

            public void setSpeed(String speed) {
                this.speed = speed;
            }

            public String getPhotoNumber() {
                return photoNumber;
            }

            public void setPhotoNumber(String photoNumber) {
                this.photoNumber = photoNumber;
            }

            /**
             * Stores "" in place of the exact text "0.0". Other spellings such as "0" or "0.00"
             * are kept as given. The argument must be non-null, because equals is called on it.
             */
            public void setLatitude(String latitude) {
                if (latitude.equals("0.0")) {
                    this.latitude = "";
                } else {
                    this.latitude = latitude;
                }
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            /**
             * The accessor name adds "Time" to the field name captureTimeClock; both refer to the
             * same long.
             */
            public long getCaptureTimeClockTime() {
                return captureTimeClock;
            }

            public void setCaptureTimeClockTime(long captureTimeClock) {
                this.captureTimeClock = captureTimeClock;
            }


            public String getTimeZone() {
                return timeZone;
            }

            public void setTimeZone(String timeZone) {
                this.timeZone = timeZone;
            }

            public String getTimeType() {
                return timeType;
            }

            public void setTimeType(String timeType) {
                this.timeType = timeType;
            }

            public String getScreenType() {
                return screenType;
            }

            public void setScreenType(String screenType) {
                this.screenType = screenType;
            }

            public String getLongitude() {
                return longitude;
            }

            /**
             * Same rule as setLatitude: the exact text "0.0" becomes "", anything else is stored
             * unchanged, and null is not accepted because equals is called on it.
             */
            public void setLongitude(String longitude) {
                if (longitude.equals("0.0")) {
                    this.longitude = "";
                } else {
                    this.longitude = longitude;
                }
            }

            public String getLocationType() {
                return locationType;
            }

            public void setLocationType(String locationType) {
                this.locationType = locationType;
            }

            public String getFrontRearCam() {
                return frontRearCam;
            }

            public void setFrontRearCam(String frontRearCam) {
                this.frontRearCam = frontRearCam;
            }

            public String getAltitude() {
                return altitude;
            }

            public void setAltitude(String altitude) {
                this.altitude = altitude;
            }

            public String getImageDirection() {
                return imageDirection;
            }

            public void setImageDirection(String imageDirection) {
                this.imageDirection = imageDirection;
            }

            public UaBean getUa() {
                return ua;
            }

            public void setUa(UaBean ua) {
                this.ua = ua;
            }

            public WeatherBean getWeather() {
                return weather;
            }

            public void setWeather(WeatherBean weather) {
                this.weather = weather;
            }

            public LocationDetail getLocationDetail() {
                return locationDetail;
            }

            public void setLocationDetail(LocationDetail locationDetail) {
                this.locationDetail = locationDetail;
            }

            public String getLocationPoi() {
                return locationPoi;
            }

            public void setLocationPoi(String locationPoi) {
                this.locationPoi = locationPoi;
            }

            /**
             * Mirrors the Parcel constructor field for field. The three nested beans sit between
             * imageDirection and speed, and captureTimeClock comes last as a long.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(location);
                dest.writeString(locationPoi);
                dest.writeString(latitude);
                dest.writeString(time);
                dest.writeString(timeZone);
                dest.writeString(timeType);
                dest.writeString(screenType);
                dest.writeString(longitude);
                dest.writeString(locationType);
                dest.writeString(frontRearCam);
                dest.writeString(altitude);
                dest.writeString(imageDirection);
                dest.writeParcelable(ua, flags);
                dest.writeParcelable(weather, flags);
                dest.writeParcelable(locationDetail, flags);
                dest.writeString(speed);
                dest.writeString(photoNumber);
                dest.writeLong(captureTimeClock);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<BaseInfoBean> CREATOR = new Creator<BaseInfoBean>() {
                @Override
                public BaseInfoBean createFromParcel(Parcel in) {
                    return new BaseInfoBean(in);
                }

                @Override
                public BaseInfoBean[] newArray(int size) {
                    return new BaseInfoBean[size];
                }
            };

            /**
             * Device and app description as six plain strings with no defaults. Unset fields are
             * null, which writeString and readString carry through unchanged.
             */
            public static class UaBean implements Parcelable {

                private String os;
                private String osVersion;
                private String manufacturer;
                private String model;
                private String deviceID;
                private String appVersion;

                public String getAppVersion() {
                    return appVersion;
                }

                public void setAppVersion(String appVersion) {
                    this.appVersion = appVersion;
                }

                public String getOs() {
                    return os;
                }

                public void setOs(String os) {
                    this.os = os;
                }

                public String getOsVersion() {
                    return osVersion;
                }

                public void setOsVersion(String osVersion) {
                    this.osVersion = osVersion;
                }

                public String getManufacturer() {
                    return manufacturer;
                }

                public void setManufacturer(String manufacturer) {
                    this.manufacturer = manufacturer;
                }

                public String getModel() {
                    return model;
                }

                public void setModel(String model) {
                    this.model = model;
                }

                public String getDeviceID() {
                    return deviceID;
                }

                public void setDeviceID(String deviceID) {
                    this.deviceID = deviceID;
                }

                public UaBean() {
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(os);
                    dest.writeString(osVersion);
                    dest.writeString(manufacturer);
                    dest.writeString(model);
                    dest.writeString(deviceID);
                    dest.writeString(appVersion);
                }

                /**
                 * Reads os, osVersion, manufacturer, model, deviceID and appVersion, in the same
                 * order writeToParcel writes them.
                 */
                protected UaBean(Parcel in) {
                    os = in.readString();
                    osVersion = in.readString();
                    manufacturer = in.readString();
                    model = in.readString();
                    deviceID = in.readString();
                    appVersion = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<UaBean> CREATOR = new Creator<UaBean>() {
                    @Override
                    public UaBean createFromParcel(Parcel in) {
                        return new UaBean(in);
                    }

                    @Override
                    public UaBean[] newArray(int size) {
                        return new UaBean[size];
                    }
                };
            }


            /**
             * Weather snapshot nested in BaseInfoBean. The first five strings default to "", while
             * apparentTemperature, aqi, aqiLevel and pressure stay null until set. Its field order
             * differs from the outer WeatherBean, so the two layouts cannot be exchanged.
             */
            public static class WeatherBean implements Parcelable {
                private String temperature = "";
                private String humidity = "";
                private String windpower = "";
                private String type = "";
                private String winddirection = "";
                private String apparentTemperature;
                private String aqi;
                private String aqiLevel;
                private String pressure;

                public WeatherBean() {
                }

                /**
                 * Order: temperature, humidity, windpower, type, winddirection, then the four
                 * fields that default to null. It must match writeToParcel below.
                 */
                protected WeatherBean(Parcel in) {
                    temperature = in.readString();
                    humidity = in.readString();
                    windpower = in.readString();
                    type = in.readString();
                    winddirection = in.readString();
                    apparentTemperature = in.readString();
                    aqi = in.readString();
                    aqiLevel = in.readString();
                    pressure = in.readString();
                }

                public String getTemperature() {
                    return temperature;
                }

                public void setTemperature(String temperature) {
                    this.temperature = temperature;
                }

                public String getHumidity() {
                    return humidity;
                }

                public void setHumidity(String humidity) {
                    this.humidity = humidity;
                }

                public String getWindpower() {
                    return windpower;
                }

                public void setWindpower(String windpower) {
                    this.windpower = windpower;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getWinddirection() {
                    return winddirection;
                }

                public void setWinddirection(String winddirection) {
                    this.winddirection = winddirection;
                }

                public String getApparentTemperature() {
                    return apparentTemperature;
                }

                public void setApparentTemperature(String apparentTemperature) {
                    this.apparentTemperature = apparentTemperature;
                }

                public String getAqi() {
                    return aqi;
                }

                public void setAqi(String aqi) {
                    this.aqi = aqi;
                }

                public String getAqiLevel() {
                    return aqiLevel;
                }

                public void setAqiLevel(String aqiLevel) {
                    this.aqiLevel = aqiLevel;
                }

                public String getPressure() {
                    return pressure;
                }

                public void setPressure(String pressure) {
                    this.pressure = pressure;
                }

                public static final Creator<WeatherBean> CREATOR = new Creator<WeatherBean>() {
                    @Override
                    public WeatherBean createFromParcel(Parcel in) {
                        return new WeatherBean(in);
                    }

                    @Override
                    public WeatherBean[] newArray(int size) {
                        return new WeatherBean[size];
                    }
                };

                /**
                 * Emits the nine strings in the constructor's order; readParcelable picks this
                 * class by the name recorded with writeParcelable.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(temperature);
                    dest.writeString(humidity);
                    dest.writeString(windpower);
                    dest.writeString(type);
                    dest.writeString(winddirection);
                    dest.writeString(apparentTemperature);
                    dest.writeString(aqi);
                    dest.writeString(aqiLevel);
                    dest.writeString(pressure);
                }

                @Override
                public int describeContents() {
                    return 0;
                }
            }


            /**
             * Address broken into province, city, district, township, point of interest and
             * country, all defaulting to "".
             */
            public static class LocationDetail implements Parcelable {
                private String province = "";
                private String city = "";
                private String district = "";
                private String township = "";
                private String poi = "";
                private String country = "";

                public LocationDetail() {
                }

                protected LocationDetail(Parcel in) {
                    province = in.readString();
                    city = in.readString();
                    district = in.readString();
                    township = in.readString();
                    poi = in.readString();
                    country = in.readString();
                }

                /**
                 * Joins the parts with no separator, in the order province, city, district,
                 * township, poi, country. For example, "P", "C", "", "T", "", "X" gives "PCTX". A
                 * null part appears as the text "null", by Java string concatenation.
                 */
                @Override
                public String toString() {
                    return province + city + district + township + poi + country;
                }

                public String getCountry() {
                    return country;
                }

                public void setCountry(String country) {
                    this.country = country;
                }

                public String getProvince() {
                    return province;
                }

                public void setProvince(String province) {
                    this.province = province;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getDistrict() {
                    return district;
                }

                public void setDistrict(String district) {
                    this.district = district;
                }

                public String getTownship() {
                    return township;
                }

                public void setTownship(String township) {
                    this.township = township;
                }

                public String getPoi() {
                    return poi;
                }

                public void setPoi(String poi) {
                    this.poi = poi;
                }

                /**
                 * Same six-field order as the Parcel constructor.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(province);
                    dest.writeString(city);
                    dest.writeString(district);
                    dest.writeString(township);
                    dest.writeString(poi);
                    dest.writeString(country);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<LocationDetail> CREATOR = new Creator<LocationDetail>() {
                    @Override
                    public LocationDetail createFromParcel(Parcel in) {
                        return new LocationDetail(in);
                    }

                    @Override
                    public LocationDetail[] newArray(int size) {
                        return new LocationDetail[size];
                    }
                };
            }
        }

        /**
         * Holds the list of Logo settings that goes with a record's watermark items.
         */
        public static class WatermarkContentExtension implements Parcelable {
            private List<Logo> logo = new ArrayList<>();

            public WatermarkContentExtension() {
            }

            /**
             * Rebuilds each Logo through Logo.CREATOR. If a null list was written, the field
             * becomes null rather than an empty list.
             */
            protected WatermarkContentExtension(Parcel in) {
                logo = in.createTypedArrayList(Logo.CREATOR);
            }

            public void setLogo(List<Logo> logo) {
                this.logo = logo;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList writes the element count and then each Logo's own fields; a null
                // list is written as count -1.
                dest.writeTypedList(logo);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<WatermarkContentExtension> CREATOR = new Creator<WatermarkContentExtension>() {
                @Override
                public WatermarkContentExtension createFromParcel(Parcel in) {
                    return new WatermarkContentExtension(in);
                }

                @Override
                public WatermarkContentExtension[] newArray(int size) {
                    return new WatermarkContentExtension[size];
                }
            };
        }

        /**
         * Writes the same sequence the DataBean Parcel constructor reads. The nested baseInfo and
         * extension beans go through writeParcelable and the item list through writeTypedList.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(groupLocation, flags);
            dest.writeString(fileName);
            dest.writeString(groupWatermarkID);
            dest.writeString(userID);
            dest.writeString(watermarkBaseID);
            dest.writeString(watermarkFromGroupID);
            dest.writeString(watermarkFromGroupId);
            dest.writeParcelable(baseInfo, flags);
            dest.writeTypedList(watermarkContent);
            dest.writeParcelable(watermarkContentExtension, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * Top-level weather summary with five strings, all defaulting to "". It is used by the root's
     * weather field, not by BaseInfoBean.
     */
    public static class WeatherBean implements Parcelable {
        private String type = "";
        private String temperature = "";
        private String winddirection = "";
        private String windpower = "";
        private String humidity = "";

        public WeatherBean() {
        }

        /**
         * Order: type, temperature, winddirection, windpower, humidity. This differs from the
         * nested WeatherBean, so each class must keep its own layout.
         */
        protected WeatherBean(Parcel in) {
            type = in.readString();
            temperature = in.readString();
            winddirection = in.readString();
            windpower = in.readString();
            humidity = in.readString();
        }

        public static final Creator<WeatherBean> CREATOR = new Creator<WeatherBean>() {
            @Override
            public WeatherBean createFromParcel(Parcel in) {
                return new WeatherBean(in);
            }

            @Override
            public WeatherBean[] newArray(int size) {
                return new WeatherBean[size];
            }
        };

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getWinddirection() {
            return winddirection;
        }

        public void setWinddirection(String winddirection) {
            this.winddirection = winddirection;
        }

        public String getWindpower() {
            return windpower;
        }

        public void setWindpower(String windpower) {
            this.windpower = windpower;
        }

        public String getHumidity() {
            return humidity;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        /**
         * Writes the five strings in the same order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(type);
            parcel.writeString(temperature);
            parcel.writeString(winddirection);
            parcel.writeString(windpower);
            parcel.writeString(humidity);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Flat group of eight strings, all null until set. Their snake_case names carry into the
     * getter and setter names.
     */
    public static class WorkGroupBean implements Parcelable {
        private String time;
        private String location;
        private String screen_type;
        private String gps_latitude;
        private String gps_longitude;
        private String location_type;
        private String front_rear_cam;
        private String app_version;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getScreen_type() {
            return screen_type;
        }

        public void setScreen_type(String screen_type) {
            this.screen_type = screen_type;
        }

        public String getGps_latitude() {
            return gps_latitude;
        }

        public void setGps_latitude(String gps_latitude) {
            this.gps_latitude = gps_latitude;
        }

        public String getGps_longitude() {
            return gps_longitude;
        }

        public void setGps_longitude(String gps_longitude) {
            this.gps_longitude = gps_longitude;
        }

        public String getLocation_type() {
            return location_type;
        }

        public void setLocation_type(String location_type) {
            this.location_type = location_type;
        }

        public String getFront_rear_cam() {
            return front_rear_cam;
        }

        public void setFront_rear_cam(String front_rear_cam) {
            this.front_rear_cam = front_rear_cam;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        /**
         * Order: time, location, screen_type, the two gps values, location_type, front_rear_cam,
         * app_version. It must match the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(location);
            dest.writeString(screen_type);
            dest.writeString(gps_latitude);
            dest.writeString(gps_longitude);
            dest.writeString(location_type);
            dest.writeString(front_rear_cam);
            dest.writeString(app_version);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public WorkGroupBean() {
        }

        /**
         * Reads the eight strings in the order writeToParcel produced them.
         */
        protected WorkGroupBean(Parcel in) {
            time = in.readString();
            location = in.readString();
            screen_type = in.readString();
            gps_latitude = in.readString();
            gps_longitude = in.readString();
            location_type = in.readString();
            front_rear_cam = in.readString();
            app_version = in.readString();
        }

        public static final Creator<WorkGroupBean> CREATOR = new Creator<WorkGroupBean>() {
            @Override
            public WorkGroupBean createFromParcel(Parcel in) {
                return new WorkGroupBean(in);
            }

            @Override
            public WorkGroupBean[] newArray(int size) {
                return new WorkGroupBean[size];
            }
        };
    }

    /**
     * Wraps a single id string, null until set; its parcel layout is that one string.
     */
    public static class WatermarkBean implements Parcelable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
        }

        public WatermarkBean() {
        }

        /**
         * Reads back the single id string written by writeToParcel.
         */
        protected WatermarkBean(Parcel in) {
            id = in.readString();
        }

        public static final Creator<WatermarkBean> CREATOR = new Creator<WatermarkBean>() {
            @Override
            public WatermarkBean createFromParcel(Parcel in) {
                return new WatermarkBean(in);
            }

            @Override
            public WatermarkBean[] newArray(int size) {
                return new WatermarkBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
