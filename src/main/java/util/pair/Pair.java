/*
 * Abstract key-value holder with protected fields for subclasses. toString prints key=value, for
 * example a=1, and a null part prints as null.
 */
package util.pair;

public abstract class Pair {

	protected Object key;
	protected Object value;
	
	protected Pair(Object key, Object value){
		this.key=key;
		this.value=value;
	}
	
	public Object getKey() {return key;}

	public Object getValue() {return value;}
	
	public String toString(){return getKey()+"="+getValue();}
	
}
