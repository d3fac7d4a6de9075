/*
 * Gathers shared constants in one place: a debug switch, sentinel and interval values, the
 * shared-preferences file and key names, names of built-in nodes, and nested holder classes whose
 * strings are the member keys for nodes, things, thing types, thing data and configuration.
 * Several nested classes reuse the same key text, so a key such as nodeID names the same field
 * whether it is taken from NodeMember or ThingMember.
 */
package com.torlezo.android.iotagent.constants;

/**
 * IoTAgent interface related constants.
 */
public class IoTAgentConstants {

    /**
     * As a compile-time constant set to false, any block guarded by if (DEBUG) is never entered.
     */
    public static final boolean DEBUG = false;

    /**
     * The two connection-status values are kept distinct so that -1 (not available) can be told
     * apart from 0 (not sent).
     */
    public static final long CONNECTION_STATUS_NOT_AVAILABLE = -1;
    public static final long CONNECTION_STATUS_NOT_SENT = 0;

    public static final long INVENTORY_NOT_SENT = 0;
    /**
     * Both intervals are 10 * 1000, which is 10000; the product is computed in int, where it fits,
     * and then widened to long.
     */
    public static final long MIN_WAIT_TO_UPDATE_INVENTORY = 10 * 1000;
    public static final long DEFAULT_SEND_DATA_TASK_INTERVAL = 10 * 1000;

    public static final String SHARED_PREFERENCES_NAME = "IoTSharedPreferences";
    /**
     * Keys inside the preferences file named above; changing any of these strings makes values
     * already stored under the old key unreachable.
     */
    public static final String KEY_INVENTORY_SENT_DATE = "inventorySentDate";
    public static final String KEY_CONFIG_INVENTORY_SENT_DATE = "configinventorySentDate";
    public static final String KEY_WAIT_TO_UPDATE_INVENTORY = "waitToUpdateInventory";

    /**
     * Built-in related constants.
     */
    public static final String BUILTIN_NODE = "BuiltIn";
    /**
     * These node names contain spaces and mixed case, so a lookup by name must match the text
     * exactly.
     */
    public static final String DEVICE_STATUS_NODE = "Device Status";
    public static final String BUILTIN_PROCESSORS_NODE = "Built-in Processors";
    public static final String BUILTIN_SENSORS_NODE = "Built-in Sensors";


    private IoTAgentConstants() {
    }

    /**
     * Zero means different things here: for reading and sending, 0 means act as data arrives and
     * -1 turns the action off, while for offline data 0 means nothing is kept.
     */
    public static class Data {
        public static final int READING_DO_NOT_READ = -1;
        public static final int READING_WHEN_ARRIVE = 0;
        public static final int SENDING_DO_NOT_SEND = -1;
        public static final int SENDING_WHEN_ARRIVE = 0;
        public static final int OFFLINE_DATA_DO_NOT_KEEP = 0;

        private Data() {
        }
    }


    public static class NodeMember {
        public static final String ID = "nodeID";
        public static final String NAME = "nodeName";
        public static final String UNIQUEID = "uniqueID";
        public static final String PACKAGE = "packageName";
        public static final String CONNECTED = "connected";

        private NodeMember() {
        }
    }


    public static class ThingMember {
        public static final String ID = "thingID";
        /**
         * Same text as NodeMember.ID; likewise UNIQUEID and CONNECTED below equal their NodeMember
         * counterparts, so one key serves both kinds of record.
         */
        public static final String NODE_ID = "nodeID";
        public static final String UNIQUEID = "uniqueID";
        public static final String NAME = "thingName";
        public static final String CATEGORY = "thingCategory";
        public static final String TYPE = "thingType";
        public static final String CONFIG = "config";
        public static final String DATA = "thingData";
        public static final String CONNECTED = "connected";
        public static final String ACTUATOR = "isActuator";

        private ThingMember() {
        }
    }

    public static class ThingTypeMember {
        public static final String ID = "typeID";
        public static final String TYPE_STRING = "mThingTypeString";
        public static final String VENDOR = "thingVendor";
        public static final String DATA_TYPE = "thingDataType";

        private ThingTypeMember() {
        }
    }

    public static class ThingDataMember {
        public static final String LIST = "dataList";
        public static final String ACCURACY = "dataAccuracy";
        public static final String TIME = "dataTime";

        private ThingDataMember() {
        }
    }

    public static class ThingCategoryMember {
        public static final String CATEGORY = "mThingCategory";

        private ThingCategoryMember() {
        }
    }

    public static class ThingDataTypeMember {
        public static final String DATA_TYPE = "mThingDataType";

        private ThingDataTypeMember() {
        }
    }


    public static class ThingConfigurationMember {
        public static final String READING = "dataReadingFrequency";
        public static final String THRESHOLD = "dataThreshold";
        public static final String THRESHOLD_TYPE = "thresholdType";
        public static final String CUSTOM_CONFIG = "customConfiguration";
        public static final String TIMEOUT = "offlineDataTimeout";

        private ThingConfigurationMember() {
        }
    }

    public static class ThresholdTypeMember {
        public static final String TYPE = "type";

        private ThresholdTypeMember() {
        }
    }

    public static class DalreRel {
        public static final int REMOTE_SERVICE_VERSION_INT = 2;
        public static final int MIN_SDK = 1;

        private DalreRel() {
        }
    }

}
