/*
 * Integer codes for four destabilizer kinds, numbered 0 to 3 as interface constants.
 */
package fr.dalrirex.wam.ia.enums;

public interface DestabilizerTypeEnum {
	static final int POSITIVE_BOOLEAN_DESTABILIZER = 0;
	static final int NEGATIVE_BOOLEAN_DESTABILIZER = 1;
	static final int NODE_DESTABILIZER = 2;
	static final int VALUE_DESTABILIZER = 3;
}
