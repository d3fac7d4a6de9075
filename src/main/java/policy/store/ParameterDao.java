/*
 * Keeps named string parameters in a content provider and reads them back by name. saveParam calls
 * exists to check whether the name is present, then updates or inserts it. getParamValue looks a
 * value up by name and returns null when none is found. clearAll and isEmpty work on the whole
 * store. One shared instance holds the ContentResolver, and all calls use one content URI built
 * when the class loads.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class ParameterDao {

	/**
	 * Set in the static block; every provider call in this class targets it.
	 */
	private static final Uri contentUri;
	/**
	 * Filters by parameter name; used by updateParam, getParamValue and exists.
	 */
	private final static String SELECTION_PARAM_NAME = "paramName=?";
	/**
	 * Created by the first getInstance call; Contexts passed on later calls are not used.
	 */
	private static ParameterDao instance;
	private final ContentResolver resolver;

	static {
		contentUri = PolicyProvider
				.buildContentUri("parameter");
	}

	private ParameterDao(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Gets a singleton instance of this class
	 * 
	 * @param context
	 *            Context
	 * @return ParameterDao instance
	 */
	public static synchronized ParameterDao getInstance(Context context) {
		// The method is synchronized, so concurrent first calls still yield one instance.
		if (instance == null) {
			instance = new ParameterDao(context);
		}
		return instance;
	}

	/**
	 * 
	 * @param param
	 *            String
	 * @param value
	 *            String
	 * @return boolean
	 */
	private boolean insertParam(String param, String value) {
		boolean returnValue = false;

		if (resolver != null) {
			ContentValues insertValue = new ContentValues();
			insertValue.put("paramName", param);
			insertValue.put("paramValue", value);

			Uri result = resolver.insert(contentUri, insertValue);

			// A non-null Uri means the row was added. An exception from the provider is not caught
			// here and reaches the caller of saveParam.
			if (result != null)
				returnValue = true;
		}

		return returnValue;
	}

	/**
	 * 
	 * @param param
	 *            String
	 * @param value
	 *            String
	 * @return boolean
	 */
	private boolean updateParam(String param, String value) {
		boolean returnValue = false;

		if (resolver != null) {
			ContentValues insertValue = new ContentValues();
			insertValue.put("paramName", param);
			insertValue.put("paramValue", value);

			final String[] selectionArgs = { param };

			/* update existing entry */
			try
			{
				// The name is written back unchanged together with the value, so in effect only
				// paramValue changes.
				final int count = resolver.update(
						contentUri,
						insertValue,
						SELECTION_PARAM_NAME,
						selectionArgs);
	
				// Exactly one changed row counts as success; zero, for example if the name was
				// removed after exists ran, gives false.
				if (count == 1)
					returnValue = true;
			}
			catch(Exception e)
			{
				returnValue = false;
			}
		}

		return returnValue;
	}

	/**
	 * 
	 * @param param
	 *            String
	 * @param value
	 *            String
	 * @return boolean
	 */
	public boolean saveParam(String param, String value) {
		boolean returnValue = false;

		// A failed exists query, or zero or several matches, leads to insertParam.
		if (exists(param)) {
			returnValue = updateParam(param, value);
		} else {
			returnValue = insertParam(param, value);
		}

		return returnValue;
	}

	/**
	 * @return boolean
	 */
	public boolean clearAll()
	{
		// Checked before deleting, so an already-empty store reports true even though the delete
		// removes nothing.
		boolean result = isEmpty();

		int count = resolver.delete(contentUri, null, null);
		
		return (count > 0) || result;
	}

    /**
     *
     * @param paramName String
     * @return String
     */
    public String getParamValue(final String paramName)
    {
        String returnValue = null;
        /*
         * selection args
         */
        final String[] selectionArgs ={
            paramName
        };
        /*
         * cursor
         */
        Cursor returnValuesCursor = null;
        /*
         * controlling if resolver is initialized
         */
        if (resolver != null)
        {

            try
            {
                /*
                 * cursor
                 */
                returnValuesCursor = resolver.query(contentUri,
                        null,
                        SELECTION_PARAM_NAME,
                        selectionArgs,
                        null);


                // A null cursor, or any exception during the query, leaves null as the result, the
                // same as a missing name.
                if (returnValuesCursor != null)
                {
                    // Every matching row is visited and each one overwrites returnValue, so the
                    // last row's value is returned; with no match the result stays null.
                    while( returnValuesCursor.moveToNext())
                    {
                        int vIndex = returnValuesCursor.getColumnIndex("paramValue");
                        returnValue = returnValuesCursor.getString(vIndex);
                    }
                }

             }
             catch (Exception e)
             {
                /* unused */
            }
            finally
            {
                if (returnValuesCursor != null)
                {
                    //closing cursor
                    returnValuesCursor.close();
                }

            }

        }

        //returning
        return returnValue;
    }

	/**
	 * @return boolean
	 */
	public boolean isEmpty()
	{
		boolean returnValue = false;
		/*
		 * cursor
		 */
		Cursor returnParameterValuesCursor = null;
		/*
		 * contentresolver
		 */
		if (resolver != null)
		{
			try
			{
				returnParameterValuesCursor = resolver.query(contentUri,
					null, null, null, null);

				if (returnParameterValuesCursor != null)
				{
					// Only a non-null cursor with zero rows means empty; a failed query also
					// yields false.
					if (returnParameterValuesCursor.getCount() == 0)
						returnValue = true;
				}
			}
			catch(Exception e)
			{
				returnValue = false;
			}
			finally
			{
				if (returnParameterValuesCursor != null)
				{
					/*
					 * closing cursor
					 */
					returnParameterValuesCursor.close();
				}
			}
		}
		return returnValue;
	}

    /**
     * @param param String
     * @return boolean
     */
    public boolean exists (final String param)
    {
        boolean returnValue = false;
        /*
         * cursor
         */
        Cursor returnParameterValuesCursor = null;
        /*
         * controlling if resolver is initialized
         */
        if (resolver != null)
        {
            /*
             * selection args
             */
            final String[] selectionArgs = {
                    param
            };
            try
            {
				/*
                 * cursor
				 */
                returnParameterValuesCursor = resolver.query(contentUri,
                        null,
                        SELECTION_PARAM_NAME,
                        selectionArgs,
                        null);

                // Requires exactly one match; an exception is turned into false by the catch
                // below.
                if (returnParameterValuesCursor != null && returnParameterValuesCursor.getCount() == 1)
                {
                    returnValue = true;
                }

            }
            catch (Exception e)
            {
                returnValue = false;
            }
            finally
            {
                if (returnParameterValuesCursor != null)
                {
                    /*
                     * closing cursor
                     */
                    returnParameterValuesCursor.close();
                }

            }

        }

        /*
         * returning
         */
        return returnValue;
    }

}
