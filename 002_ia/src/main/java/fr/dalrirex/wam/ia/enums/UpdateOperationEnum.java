/*
 * Integer codes for update operations, where each code is the index of its keyword in names.
 */
package fr.dalrirex.wam.ia.enums;

public interface UpdateOperationEnum 
{
	/**
	 * Position i holds the keyword for code i, so names[DELETE] is "delete" and GENERIC (9) maps
	 * to "*".
	 */
	static final String[] names = { "before",				"after",					"into",				"first",				"last",		"replace",	"delete",	"rename",	"transform", "*" };
	static final int	INSERT_BEFORE = 0,	INSERT_AFTER = 1, 	INSERT_INTO = 2,	INSERT_FIRST = 3,	INSERT_LAST = 4, 	REPLACE = 5,  DELETE = 6, RENAME = 7, 	Transform = 8, GENERIC = 9;
  
}
