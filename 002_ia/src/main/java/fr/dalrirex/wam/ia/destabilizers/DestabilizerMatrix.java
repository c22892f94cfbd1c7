/*
 * Looks up XPath axis templates in a fixed table that is keyed by destabilizer type, update
 * operation and XPath step kind. The static initializer fills _matrix cell by cell. Each cell gets
 * a small String array from the more or none helpers, and each entry in it is a format string with
 * one %s placeholder. Get reads one cell for each requested operation at a single step kind, and
 * merges the strings into a new HashSet. The only shared state is the table itself, which is
 * complete once class initialization ends.
 */
package fr.dalrirex.wam.ia.destabilizers;

import fr.dalrirex.wam.ia.enums.DestabilizerTypeEnum;

import java.util.HashSet;

/**
 * Every member is static and the table is filled during class initialization, so Get always sees
 * the finished table.
 */
public class DestabilizerMatrix 
{
	/**
	 * The table is indexed as [destabilizer type][update operation][step kind]. The static block
	 * writes types 0 to 2, operations 0 to 9 and step kinds 0 to 21. Type 3, operation 10 and step
	 * kind 22 are never assigned and stay null. The field is public and not final, so any code can
	 * replace cells. Get passes on the strings in a cell but never the cell arrays themselves.
	 */
	public static String[][][][] _matrix = new String[4][11][23][];

	// Axes
	private static final String axSF = "self::*%s";
	private static final String axCF = "child::*%s";
	/**
	 * axPF is the parent axis. The preceding axis is axPF2, and the two names differ only by the
	 * trailing digit.
	 */
	private static final String axPF = "parent::*%s";
	/**
	 * This is the strict descendant axis. Unlike axDOS, it is used only in the POSITIVE and NODE
	 * RENAME rows, for DESCENDANT_NODENAME.
	 */
	private static final String axDNF = "descendant::*%s";
	private static final String axAF = "ancestor::*%s";
	private static final String axFSF  = "following-sibling::*%s";
	private static final String axPSF  = "preceding-sibling::*%s";
	/**
	 * axFF and axPF2 appear only in the POSITIVE and NODE RENAME rows, for FOLLOWING_NODENAME and
	 * PRECEDING_NODENAME. Every other non-empty cell for those step kinds maps them to self.
	 */
	private static final String axFF = "following::*%s";
	private static final String axPF2  = "preceding::*%s";	
	/**
	 * Besides the ANCESTOR_OR_SELF steps, the NEGATIVE and NODE tables use ancestor-or-self for
	 * the ANCESTOR steps 6 and 7 in every non-empty row except RENAME. The POSITIVE table uses
	 * axAF for those cells.
	 */
	private static final String axAOS = "ancestor-or-self::*%s";	
	/**
	 * Outside the RENAME rows, every non-empty cell for step kinds 4, 5, 20 and 21 holds exactly
	 * this one template, in all three tables.
	 */
	private static final String axDOS = "descendant-or-self::*%s";		

	// Axes without the wildcard
	private static final String axSFL = "self::%s";
	/**
	 * In these templates the placeholder takes the place of the node test, so the substituted text
	 * becomes the node name itself. They are read by the NEGATIVE table and by one cell of the
	 * NODE DELETE row, and never by the POSITIVE table.
	 */
	private static final String axCFL = "child::%s";
	private static final String axPFL = "parent::%s";
	/**
	 * This is descendant, not descendant-or-self.
	 */
	private static final String axDFL = "descendant::%s";
	private static final String axFSFL = "following-sibling::%s";
	private static final String axPSFL = "preceding-sibling::%s";
	/**
	 * axFFL, axPFL2, axSFL, axDFL, axAOSL and axDOSL are read only by the NEGATIVE RENAME row.
	 * Changing any of them affects nothing else.
	 */
	private static final String axFFL = "following::%s";
	private static final String axPFL2 = "preceding::%s";
	private static final String axAOSL = "ancestor-or-self::%s";
	private static final String axDOSL = "descendant-or-self::%s";
	
	/**
	 * Returns the union of the cells at [type][op][nodeIndex] for every op in updateOp. For
	 * example, Get(0, {0, 1}, 10) reads {self::*%s, preceding-sibling::*%s} for INSERT_BEFORE and
	 * {preceding-sibling::*%s} for INSERT_AFTER. The set drops the repeat, leaving two strings. An
	 * empty updateOp gives an empty set. A null updateOp or a null element throws
	 * NullPointerException. Indices past the array sizes throw ArrayIndexOutOfBoundsException.
	 * Cells never assigned, such as operation 10 or step kind 22, are null and make data.length
	 * throw NullPointerException.
	 */
	public static HashSet<String> Get(int destTypeEnum, HashSet<Integer> updateOp, int nodeIndex)
	{
		// Only the type index can be remapped. updateOp and nodeIndex are used exactly as given.
		int destType = destTypeEnum;
		// VALUE_DESTABILIZER has no table of its own and shares the NODE_DESTABILIZER entries.
		// Because of this, _matrix[3] is never read here. Example: Get(3, {7}, 5) reads _matrix[2][7][5], which is
		// {descendant::*%s}.
		if(destType == DestabilizerTypeEnum.VALUE_DESTABILIZER)
		{
			destType = DestabilizerTypeEnum.NODE_DESTABILIZER;
		}
		
		// A new set is built on every call, so a caller can change the result without affecting
		// _matrix or any earlier result. Iteration order follows HashSet hashing, not the order of
		// templates inside the cells.
		HashSet<String> output = new HashSet<String>();
		// Operations are visited in the set's own order. Because the result is a union, that order
		// never changes which templates come out.
		for(Integer updOpEnum : updateOp)
		{
			// The same nodeIndex is used on every pass, and only the operation index changes. Each
			// pass therefore reads a different row of the same column.
			String[] data = _matrix[destType][updOpEnum][nodeIndex];
			
			// A string already added by an earlier operation is ignored by HashSet.add. This is
			// how templates shared between operations appear only once.
			for(int i=0; i < data.length; i++)
			{
				output.add(data[i]);
			}
		}
		
		// The set can be empty. For example, any request for SELF_STAR gives an empty set, as does
		// any DELETE or Transform request on type 0.
		return output;
	}
	
	/**
	 * Each cell is assigned exactly once, and each gets its own array from more or none, so no two
	 * cells share an array object. The order of assignments within a row has no effect.
	 */
	static
	{
		// destTypeEnum: DestabilizerTypeEnum
		// 0 POSITIVE_BOOLEAN_DESTABILIZER
		// 1 NEGATIVE_BOOLEAN_DESTABILIZER
		// 2 NODE_DESTABILIZER
		
		// updateOpEnum: UpdateOperationEnum
		// 0 INSERT_BEFORE
		// 1 INSERT_AFTER
		// 2 INSERT_INTO
		// 3 INSERT_FIRST
		// 4 INSERT_LAST
		// 5 REPLACE
		// 6 DELETE
		// 7 RENAME
		// 8 Transform
		// 9 GENERIC

		// nodeIndex: XPATHStepEnum
		// 0 CHILD_STAR
		// 1 CHILD_NODENAME
		// 2 PARENT_STAR
		// 3 PARENT_NODENAME
		// 4 DESCENDANT_STAR
		// 5 DESCENDANT_NODENAME
		// 6 ANCESTOR_STAR
		// 7 ANCESTOR_NODENAME
		// 8 FOLLOWING_SIBLING_STAR
		// 9 FOLLOWING_SIBLING_NODENAME
		// 10 PRECEDING_SIBLING_STAR
		// 11 PRECEDING_SIBLING_NODENAME
		// 12 FOLLOWING_STAR
		// 13 FOLLOWING_NODENAME
		// 14 PRECEDING_STAR
		// 15 PRECEDING_NODENAME
		// 16 SELF_STAR
		// 17 SELF_NODENAME
		// 18 ANCESTOR_OR_SELF_STAR
		// 19 ANCESTOR_OR_SELF_NODENAME
		// 20 DESCENDANT_OR_SELF_STAR
		// 21 DESCENDANT_OR_SELF_NODENAME
		
		_matrix[0][0][0] = none();
		// For INSERT_BEFORE, CHILD_STAR (the cell just above) is empty while CHILD_NODENAME maps
		// to child. Get(0, {0}, 1) therefore returns the single template child::*%s.
		_matrix[0][0][1] = more(axCF);		
		_matrix[0][0][2] = more(axSF,axPF);
		_matrix[0][0][3] = more(axSF,axPF);
		_matrix[0][0][4] = more(axDOS);
		_matrix[0][0][5] = more(axDOS);
		_matrix[0][0][8] = more(axFSF);
		_matrix[0][0][9] = more(axFSF);
		_matrix[0][0][10] = more(axSF,axPSF);
		_matrix[0][0][11] = more(axSF,axPSF);
		// For POSITIVE_BOOLEAN_DESTABILIZER, ancestor tests map to the strict ancestor axis.
		// NEGATIVE_BOOLEAN_DESTABILIZER and NODE_DESTABILIZER use ancestor-or-self for the same
		// cells.
		_matrix[0][0][6] = more(axAF);
		_matrix[0][0][7] = more(axAF);
		// SELF_STAR is empty in every row of all three tables, so Get returns an empty set for it
		// whatever operations are passed.
		_matrix[0][0][16] = none();
		_matrix[0][0][17] = more(axSF);
		// Outside RENAME, the following and preceding steps 12 to 15 map only to self wherever
		// their cell is non-empty, in all three tables.
		_matrix[0][0][12] = more(axSF);
		_matrix[0][0][13] = more(axSF);
		_matrix[0][0][14] = more(axSF);
		_matrix[0][0][15] = more(axSF);
		_matrix[0][0][18] = more(axAOS); 
		_matrix[0][0][19] = more(axAOS); 
		_matrix[0][0][20] = more(axDOS);
		_matrix[0][0][21] = more(axDOS);	
		
		// INSERT_AFTER swaps where self goes on the sibling steps. Here the following-sibling
		// steps carry self and the preceding-sibling steps do not, which is the reverse of
		// INSERT_BEFORE. Every other cell equals the INSERT_BEFORE row.
		_matrix[0][1][0] = none();
		_matrix[0][1][1] = more(axCF);		
		_matrix[0][1][2] = more(axSF,axPF);
		_matrix[0][1][3] = more(axSF,axPF);
		_matrix[0][1][4] = more(axDOS);
		_matrix[0][1][5] = more(axDOS);		
		_matrix[0][1][8] = more(axSF,axFSF);
		_matrix[0][1][9] = more(axSF,axFSF);
		_matrix[0][1][10] = more(axPSF);
		_matrix[0][1][11] = more(axPSF);		
		_matrix[0][1][6] = more(axAF);
		_matrix[0][1][7] = more(axAF);
		_matrix[0][1][16] = none();
		_matrix[0][1][17] = more(axSF);
		_matrix[0][1][12] = more(axSF);
		_matrix[0][1][13] = more(axSF);
		_matrix[0][1][14] = more(axSF);
		_matrix[0][1][15] = more(axSF);
		_matrix[0][1][18] = more(axAOS); 
		_matrix[0][1][19] = more(axAOS); 
		_matrix[0][1][20] = more(axDOS);
		_matrix[0][1][21] = more(axDOS);	
		
		// Compared with INSERT_BEFORE and INSERT_AFTER, INSERT_INTO maps both child steps to self.
		// All four sibling steps also get both self and parent next to their sibling axis, which
		// makes them the widest cells at three templates.
		_matrix[0][2][0] = more(axSF);
		_matrix[0][2][1] = more(axSF);		
		_matrix[0][2][2] = more(axSF,axPF);
		_matrix[0][2][3] = more(axSF,axPF);
		_matrix[0][2][4] = more(axDOS);
		_matrix[0][2][5] = more(axDOS);
		_matrix[0][2][8] = more(axSF,axPF,axFSF);
		_matrix[0][2][9] = more(axSF,axPF,axFSF);
		_matrix[0][2][10] = more(axSF,axPF,axPSF);
		_matrix[0][2][11] = more(axSF,axPF,axPSF);	
		_matrix[0][2][6] = more(axAF);
		_matrix[0][2][7] = more(axAF);
		_matrix[0][2][16] = none();
		_matrix[0][2][17] = more(axSF);
		_matrix[0][2][12] = more(axSF);
		_matrix[0][2][13] = more(axSF);
		_matrix[0][2][14] = more(axSF);
		_matrix[0][2][15] = more(axSF);
		_matrix[0][2][18] = more(axAOS); 
		_matrix[0][2][19] = more(axAOS); 
		_matrix[0][2][20] = more(axDOS);
		_matrix[0][2][21] = more(axDOS);
		
		// INSERT_FIRST is the same as INSERT_INTO cell for cell, and so is INSERT_LAST in the next
		// block.
		_matrix[0][3][0] = more(axSF);
		_matrix[0][3][1] = more(axSF);		
		_matrix[0][3][2] = more(axSF,axPF);
		_matrix[0][3][3] = more(axSF,axPF);
		_matrix[0][3][4] = more(axDOS);
		_matrix[0][3][5] = more(axDOS);
		_matrix[0][3][8] = more(axSF,axPF,axFSF);
		_matrix[0][3][9] = more(axSF,axPF,axFSF);
		_matrix[0][3][10] = more(axSF,axPF,axPSF);
		_matrix[0][3][11] = more(axSF,axPF,axPSF);
		_matrix[0][3][6] = more(axAF);
		_matrix[0][3][7] = more(axAF);
		_matrix[0][3][16] = none();
		_matrix[0][3][17] = more(axSF);
		_matrix[0][3][12] = more(axSF);
		_matrix[0][3][13] = more(axSF);
		_matrix[0][3][14] = more(axSF);
		_matrix[0][3][15] = more(axSF);
		_matrix[0][3][18] = more(axAOS); 
		_matrix[0][3][19] = more(axAOS); 
		_matrix[0][3][20] = more(axDOS);
		_matrix[0][3][21] = more(axDOS);
		
		_matrix[0][4][0] = more(axSF);
		_matrix[0][4][1] = more(axSF);		
		_matrix[0][4][2] = more(axSF,axPF);
		_matrix[0][4][3] = more(axSF,axPF);
		_matrix[0][4][4] = more(axDOS);
		_matrix[0][4][5] = more(axDOS);
		_matrix[0][4][8] = more(axSF,axPF,axFSF);
		_matrix[0][4][9] = more(axSF,axPF,axFSF);
		_matrix[0][4][10] = more(axSF,axPF,axPSF);
		_matrix[0][4][11] = more(axSF,axPF,axPSF);
		_matrix[0][4][6] = more(axAF);
		_matrix[0][4][7] = more(axAF);
		_matrix[0][4][16] = none();
		_matrix[0][4][17] = more(axSF);
		_matrix[0][4][12] = more(axSF);
		_matrix[0][4][13] = more(axSF);
		_matrix[0][4][14] = more(axSF);
		_matrix[0][4][15] = more(axSF);
		_matrix[0][4][18] = more(axAOS); 
		_matrix[0][4][19] = more(axAOS); 
		_matrix[0][4][20] = more(axDOS);
		_matrix[0][4][21] = more(axDOS);
		
		// REPLACE differs from INSERT_INTO only at the two child steps, which give self and child.
		_matrix[0][5][0] = more(axSF,axCF);
		_matrix[0][5][1] = more(axSF,axCF);		
		_matrix[0][5][2] = more(axSF,axPF);
		_matrix[0][5][3] = more(axSF,axPF);
		_matrix[0][5][4] = more(axDOS);
		_matrix[0][5][5] = more(axDOS);
		_matrix[0][5][8] = more(axSF,axPF,axFSF);
		_matrix[0][5][9] = more(axSF,axPF,axFSF);
		_matrix[0][5][10] = more(axSF,axPF,axPSF);
		_matrix[0][5][11] = more(axSF,axPF,axPSF);
		_matrix[0][5][6] = more(axAF);
		_matrix[0][5][7] = more(axAF);
		_matrix[0][5][16] = none();
		_matrix[0][5][17] = more(axSF);
		_matrix[0][5][12] = more(axSF);
		_matrix[0][5][13] = more(axSF);
		_matrix[0][5][14] = more(axSF);
		_matrix[0][5][15] = more(axSF);
		_matrix[0][5][18] = more(axAOS); 
		_matrix[0][5][19] = more(axAOS); 
		_matrix[0][5][20] = more(axDOS);
		_matrix[0][5][21] = more(axDOS);
		
		// DELETE affects nothing for POSITIVE_BOOLEAN_DESTABILIZER. The same operation gives
		// non-empty sets for the other two types.
		_matrix[0][6][0] = none();
		_matrix[0][6][1] = none();		
		_matrix[0][6][2] = none();
		_matrix[0][6][3] = none();
		_matrix[0][6][4] = none();
		_matrix[0][6][5] = none();
		_matrix[0][6][8] = none();
		_matrix[0][6][9] = none();
		_matrix[0][6][10] = none();
		_matrix[0][6][11] = none();
		_matrix[0][6][6] = none();
		_matrix[0][6][7] = none();
		_matrix[0][6][16] = none();
		_matrix[0][6][17] = none();
		_matrix[0][6][12] = none();
		_matrix[0][6][13] = none();
		_matrix[0][6][14] = none();
		_matrix[0][6][15] = none();
		_matrix[0][6][18] = none(); 
		_matrix[0][6][19] = none(); 
		_matrix[0][6][20] = none();
		_matrix[0][6][21] = none();
		
		// RENAME only yields templates for the name tests at odd indices. Each such test maps to
		// its own axis. Every wildcard test at an even index is empty. NODE_DESTABILIZER repeats
		// this row exactly.
		_matrix[0][7][0] = none();
		_matrix[0][7][1] = more(axCF);		
		_matrix[0][7][2] = none();
		_matrix[0][7][3] = more(axPF);
		_matrix[0][7][4] = none();
		_matrix[0][7][5] = more(axDNF);
		_matrix[0][7][8] = none();
		_matrix[0][7][9] = more(axFSF);
		_matrix[0][7][10] = none();
		_matrix[0][7][11] = more(axPSF);	
		_matrix[0][7][6] = none();
		_matrix[0][7][7] = more(axAF);
		_matrix[0][7][16] = none();
		_matrix[0][7][17] = more(axSF);
		_matrix[0][7][12] = none();
		_matrix[0][7][13] = more(axFF);
		_matrix[0][7][14] = none();
		_matrix[0][7][15] = more(axPF2);
		_matrix[0][7][18] = none(); 
		_matrix[0][7][19] = more(axAOS); 
		_matrix[0][7][20] = none();
		_matrix[0][7][21] = more(axDOS);
		
		// Transform is empty for every node test in all three types.
		_matrix[0][8][0] = none();
		_matrix[0][8][1] = none();		
		_matrix[0][8][2] = none();
		_matrix[0][8][3] = none();
		_matrix[0][8][4] = none();
		_matrix[0][8][5] = none();
		_matrix[0][8][8] = none();
		_matrix[0][8][9] = none();
		_matrix[0][8][10] = none();
		_matrix[0][8][11] = none();
		_matrix[0][8][6] = none();
		_matrix[0][8][7] = none();
		_matrix[0][8][16] = none();
		_matrix[0][8][17] = none();
		_matrix[0][8][12] = none();
		_matrix[0][8][13] = none();
		_matrix[0][8][14] = none();
		_matrix[0][8][15] = none();
		_matrix[0][8][18] = none(); 
		_matrix[0][8][19] = none(); 
		_matrix[0][8][20] = none();
		_matrix[0][8][21] = none();
		
		// GENERIC repeats the REPLACE row cell for cell. The same holds in the NEGATIVE and NODE
		// tables, so Get(t, {5, 9}, n) returns the same set as Get(t, {5}, n).
		_matrix[0][9][0] = more(axSF,axCF);
		_matrix[0][9][1] = more(axSF,axCF);		
		_matrix[0][9][2] = more(axSF,axPF);
		_matrix[0][9][3] = more(axSF,axPF);
		_matrix[0][9][4] = more(axDOS);
		_matrix[0][9][5] = more(axDOS);
		_matrix[0][9][8] = more(axSF,axPF,axFSF);
		_matrix[0][9][9] = more(axSF,axPF,axFSF);
		_matrix[0][9][10] = more(axSF,axPF,axPSF);
		_matrix[0][9][11] = more(axSF,axPF,axPSF);
		_matrix[0][9][6] = more(axAF);
		_matrix[0][9][7] = more(axAF);
		_matrix[0][9][16] = none();
		_matrix[0][9][17] = more(axSF);
		_matrix[0][9][12] = more(axSF);
		_matrix[0][9][13] = more(axSF);
		_matrix[0][9][14] = more(axSF);
		_matrix[0][9][15] = more(axSF);
		_matrix[0][9][18] = more(axAOS); 
		_matrix[0][9][19] = more(axAOS); 
		_matrix[0][9][20] = more(axDOS);
		_matrix[0][9][21] = more(axDOS);
		
		///////////////////////////////////////
		
		_matrix[1][0][0] = none();
		// For NEGATIVE_BOOLEAN_DESTABILIZER, INSERT_BEFORE and INSERT_AFTER (rows 0 and 1) are
		// empty for every node test.
		_matrix[1][0][1] = none();		
		_matrix[1][0][2] = none();
		_matrix[1][0][3] = none();
		_matrix[1][0][4] = none();
		_matrix[1][0][5] = none();
		_matrix[1][0][8] = none();
		_matrix[1][0][9] = none();
		_matrix[1][0][10] = none();
		_matrix[1][0][11] = none();
		_matrix[1][0][16] = none();
		_matrix[1][0][17] = none();
		_matrix[1][0][6] = none();
		_matrix[1][0][7] = none();
		_matrix[1][0][12] = none();
		_matrix[1][0][13] = none();
		_matrix[1][0][14] = none();
		_matrix[1][0][15] = none();
		_matrix[1][0][18] = none(); 
		_matrix[1][0][19] = none(); 
		_matrix[1][0][20] = none();
		_matrix[1][0][21] = none();
		
		_matrix[1][1][0] = none();
		_matrix[1][1][1] = none();		
		_matrix[1][1][2] = none();
		_matrix[1][1][3] = none();
		_matrix[1][1][4] = none();
		_matrix[1][1][5] = none();
		_matrix[1][1][8] = none();
		_matrix[1][1][9] = none();
		_matrix[1][1][10] = none();
		_matrix[1][1][11] = none();
		_matrix[1][1][16] = none();
		_matrix[1][1][17] = none();
		_matrix[1][1][6] = none();
		_matrix[1][1][7] = none();
		_matrix[1][1][12] = none();
		_matrix[1][1][13] = none();
		_matrix[1][1][14] = none();
		_matrix[1][1][15] = none();
		_matrix[1][1][18] = none(); 
		_matrix[1][1][19] = none(); 
		_matrix[1][1][20] = none();
		_matrix[1][1][21] = none();
		
		// In this table INSERT_INTO leaves both child steps empty, whereas the POSITIVE table
		// gives self for them.
		_matrix[1][2][0] = none();
		_matrix[1][2][1] = none();
		_matrix[1][2][2] = more(axSF,axPF);		
		// For name tests, NEGATIVE_BOOLEAN_DESTABILIZER often uses the non-wildcard templates
		// (here axPFL, later axFSFL, axPSFL, axCFL). The wildcard tests keep the wildcard forms.
		_matrix[1][2][3] = more(axSF,axPFL);
		_matrix[1][2][4] = more(axDOS);
		_matrix[1][2][5] = more(axDOS);
		_matrix[1][2][8] = more(axSF,axPF,axFSF);
		_matrix[1][2][9] = more(axSF,axPF,axFSFL);
		_matrix[1][2][10] = more(axSF,axPF,axPSF);
		_matrix[1][2][11] = more(axSF,axPF,axPSFL);
		_matrix[1][2][6] = more(axAOS);
		_matrix[1][2][7] = more(axAOS);
		_matrix[1][2][16] = none();
		_matrix[1][2][17] = more(axSF);
		_matrix[1][2][12] = more(axSF);
		_matrix[1][2][13] = more(axSF);
		_matrix[1][2][14] = more(axSF);
		_matrix[1][2][15] = more(axSF);
		_matrix[1][2][18] = more(axAOS); 
		_matrix[1][2][19] = more(axAOS); 
		_matrix[1][2][20] = more(axDOS);
		_matrix[1][2][21] = more(axDOS);		

		// INSERT_FIRST, and INSERT_LAST in the next block, repeat this table's INSERT_INTO row
		// cell for cell.
		_matrix[1][3][0] = none();
		_matrix[1][3][1] = none();		
		_matrix[1][3][2] = more(axSF,axPF);
		_matrix[1][3][3] = more(axSF,axPFL);
		_matrix[1][3][4] = more(axDOS);
		_matrix[1][3][5] = more(axDOS);
		_matrix[1][3][8] = more(axSF,axPF,axFSF);
		_matrix[1][3][9] = more(axSF,axPF,axFSFL);
		_matrix[1][3][10] = more(axSF,axPF,axPSF);
		_matrix[1][3][11] = more(axSF,axPF,axPSFL);
		_matrix[1][3][6] = more(axAOS);
		_matrix[1][3][7] = more(axAOS);
		_matrix[1][3][16] = none();
		_matrix[1][3][17] = more(axSF);
		_matrix[1][3][12] = more(axSF);
		_matrix[1][3][13] = more(axSF);
		_matrix[1][3][14] = more(axSF);
		_matrix[1][3][15] = more(axSF);
		_matrix[1][3][18] = more(axAOS); 
		_matrix[1][3][19] = more(axAOS); 
		_matrix[1][3][20] = more(axDOS);
		_matrix[1][3][21] = more(axDOS);	
				
		_matrix[1][4][0] = none();
		_matrix[1][4][1] = none();		
		_matrix[1][4][2] = more(axSF,axPF);
		_matrix[1][4][3] = more(axSF,axPFL);
		_matrix[1][4][4] = more(axDOS);
		_matrix[1][4][5] = more(axDOS);
		_matrix[1][4][8] = more(axSF,axPF,axFSF);
		_matrix[1][4][9] = more(axSF,axPF,axFSFL);
		_matrix[1][4][10] = more(axSF,axPF,axPSF);
		_matrix[1][4][11] = more(axSF,axPF,axPSFL);
		_matrix[1][4][6] = more(axAOS);
		_matrix[1][4][7] = more(axAOS);
		_matrix[1][4][16] = none();
		_matrix[1][4][17] = more(axSF);
		_matrix[1][4][12] = more(axSF);
		_matrix[1][4][13] = more(axSF);
		_matrix[1][4][14] = more(axSF);
		_matrix[1][4][15] = more(axSF);
		_matrix[1][4][18] = more(axAOS); 
		_matrix[1][4][19] = more(axAOS); 
		_matrix[1][4][20] = more(axDOS);
		_matrix[1][4][21] = more(axDOS);	
		
		// REPLACE adds self and child at the child steps, using the named child template for
		// CHILD_NODENAME. The remaining cells equal this table's INSERT_INTO row.
		_matrix[1][5][0] = more(axSF,axCF);
		_matrix[1][5][1] = more(axSF,axCFL);		
		_matrix[1][5][2] = more(axSF,axPF);
		_matrix[1][5][3] = more(axSF,axPFL);
		_matrix[1][5][4] = more(axDOS);
		_matrix[1][5][5] = more(axDOS);
		_matrix[1][5][8] = more(axSF,axPF,axFSF);
		_matrix[1][5][9] = more(axSF,axPF,axFSFL);
		_matrix[1][5][10] = more(axSF,axPF,axPSF);
		_matrix[1][5][11] = more(axSF,axPF,axPSFL);
		_matrix[1][5][6] = more(axAOS);
		_matrix[1][5][7] = more(axAOS);
		_matrix[1][5][16] = none();
		_matrix[1][5][17] = more(axSF);
		_matrix[1][5][12] = more(axSF);
		_matrix[1][5][13] = more(axSF);
		_matrix[1][5][14] = more(axSF);
		_matrix[1][5][15] = more(axSF);
		_matrix[1][5][18] = more(axAOS); 
		_matrix[1][5][19] = more(axAOS); 
		_matrix[1][5][20] = more(axDOS);
		_matrix[1][5][21] = more(axDOS);
		
		// DELETE is empty in the POSITIVE table. Here it matches REPLACE, except that the child
		// steps give child alone without self.
		_matrix[1][6][0] = more(axCF);
		_matrix[1][6][1] = more(axCFL);		
		_matrix[1][6][2] = more(axSF,axPF);
		_matrix[1][6][3] = more(axSF,axPFL);
		_matrix[1][6][4] = more(axDOS);
		_matrix[1][6][5] = more(axDOS);
		_matrix[1][6][8] = more(axSF,axPF,axFSF);
		_matrix[1][6][9] = more(axSF,axPF,axFSFL);
		_matrix[1][6][10] = more(axSF,axPF,axPSF);
		_matrix[1][6][11] = more(axSF,axPF,axPSFL);
		_matrix[1][6][6] = more(axAOS);
		_matrix[1][6][7] = more(axAOS);
		_matrix[1][6][16] = none();
		_matrix[1][6][17] = more(axSF);
		_matrix[1][6][12] = more(axSF);
		_matrix[1][6][13] = more(axSF);
		_matrix[1][6][14] = more(axSF);
		_matrix[1][6][15] = more(axSF);
		_matrix[1][6][18] = more(axAOS); 
		_matrix[1][6][19] = more(axAOS); 
		_matrix[1][6][20] = more(axDOS);
		_matrix[1][6][21] = more(axDOS);
		
		_matrix[1][7][0] = none();
		// This mirrors the POSITIVE_BOOLEAN_DESTABILIZER RENAME row, but uses non-wildcard
		// templates. The one
		// exception is index 7, which keeps the wildcard axAF.
		_matrix[1][7][1] = more(axCFL);		
		_matrix[1][7][2] = none();
		_matrix[1][7][3] = more(axPFL);
		_matrix[1][7][4] = none();
		_matrix[1][7][5] = more(axDFL);
		_matrix[1][7][8] = none();
		_matrix[1][7][9] = more(axFSFL);
		_matrix[1][7][10] = none();
		_matrix[1][7][11] = more(axPSFL);	
		_matrix[1][7][6] = none();
		_matrix[1][7][7] = more(axAF);
		_matrix[1][7][16] = none();
		_matrix[1][7][17] = more(axSFL);
		_matrix[1][7][12] = none();
		_matrix[1][7][13] = more(axFFL);
		_matrix[1][7][14] = none();
		_matrix[1][7][15] = more(axPFL2);
		_matrix[1][7][18] = none(); 
		_matrix[1][7][19] = more(axAOSL); 
		_matrix[1][7][20] = none();
		_matrix[1][7][21] = more(axDOSL);
		
		_matrix[1][8][0] = none();
		_matrix[1][8][1] = none();		
		_matrix[1][8][2] = none();
		_matrix[1][8][3] = none();
		_matrix[1][8][4] = none();
		_matrix[1][8][5] = none();
		_matrix[1][8][8] = none();
		_matrix[1][8][9] = none();
		_matrix[1][8][10] = none();
		_matrix[1][8][11] = none();
		_matrix[1][8][6] = none();
		_matrix[1][8][7] = none();
		_matrix[1][8][16] = none();
		_matrix[1][8][17] = none();
		_matrix[1][8][12] = none();
		_matrix[1][8][13] = none();
		_matrix[1][8][14] = none();
		_matrix[1][8][15] = none();
		_matrix[1][8][18] = none(); 
		_matrix[1][8][19] = none(); 
		_matrix[1][8][20] = none();
		_matrix[1][8][21] = none();
		
		_matrix[1][9][0] = more(axSF,axCF);
		_matrix[1][9][1] = more(axSF,axCFL);		
		_matrix[1][9][2] = more(axSF,axPF);
		_matrix[1][9][3] = more(axSF,axPFL);
		_matrix[1][9][4] = more(axDOS);
		_matrix[1][9][5] = more(axDOS);
		_matrix[1][9][8] = more(axSF,axPF,axFSF);
		_matrix[1][9][9] = more(axSF,axPF,axFSFL);
		_matrix[1][9][10] = more(axSF,axPF,axPSF);
		_matrix[1][9][11] = more(axSF,axPF,axPSFL);
		_matrix[1][9][6] = more(axAOS);
		_matrix[1][9][7] = more(axAOS);
		_matrix[1][9][16] = none();
		_matrix[1][9][17] = more(axSF);
		_matrix[1][9][12] = more(axSF);
		_matrix[1][9][13] = more(axSF);
		_matrix[1][9][14] = more(axSF);
		_matrix[1][9][15] = more(axSF);
		_matrix[1][9][18] = more(axAOS); 
		_matrix[1][9][19] = more(axAOS); 
		_matrix[1][9][20] = more(axDOS);
		_matrix[1][9][21] = more(axDOS);
		
		///////////////////////////	
		
		_matrix[2][0][0] = more(axCF);
		// NODE_DESTABILIZER rows 0 and 1 differ from POSITIVE_BOOLEAN_DESTABILIZER in three ways:
		// index 0 gives child, and indices 6 and 7 give ancestor-or-self.
		_matrix[2][0][1] = more(axCF);		
		_matrix[2][0][2] = more(axSF,axPF);
		_matrix[2][0][3] = more(axSF,axPF);
		_matrix[2][0][4] = more(axDOS);
		_matrix[2][0][5] = more(axDOS);
		_matrix[2][0][8] = more(axFSF);
		_matrix[2][0][9] = more(axFSF);
		_matrix[2][0][10] = more(axSF,axPSF);
		_matrix[2][0][11] = more(axSF,axPSF);
		_matrix[2][0][6] = more(axAOS);
		_matrix[2][0][7] = more(axAOS);
		_matrix[2][0][16] = none();
		_matrix[2][0][17] = more(axSF);
		_matrix[2][0][12] = more(axSF);
		_matrix[2][0][13] = more(axSF);
		_matrix[2][0][14] = more(axSF);
		_matrix[2][0][15] = more(axSF);
		_matrix[2][0][18] = more(axAOS); 
		_matrix[2][0][19] = more(axAOS); 
		_matrix[2][0][20] = more(axDOS);
		_matrix[2][0][21] = more(axDOS);	
		
		_matrix[2][1][0] = more(axCF);
		_matrix[2][1][1] = more(axCF);		
		_matrix[2][1][2] = more(axSF,axPF);
		_matrix[2][1][3] = more(axSF,axPF);
		_matrix[2][1][4] = more(axDOS);
		_matrix[2][1][5] = more(axDOS);		
		_matrix[2][1][8] = more(axSF,axFSF);
		_matrix[2][1][9] = more(axSF,axFSF);
		_matrix[2][1][10] = more(axPSF);
		_matrix[2][1][11] = more(axPSF);		
		_matrix[2][1][6] = more(axAOS);
		_matrix[2][1][7] = more(axAOS);
		_matrix[2][1][16] = none();
		_matrix[2][1][17] = more(axSF);
		_matrix[2][1][12] = more(axSF);
		_matrix[2][1][13] = more(axSF);
		_matrix[2][1][14] = more(axSF);
		_matrix[2][1][15] = more(axSF);
		_matrix[2][1][18] = more(axAOS); 
		_matrix[2][1][19] = more(axAOS); 
		_matrix[2][1][20] = more(axDOS);
		_matrix[2][1][21] = more(axDOS);	
		
		// NODE rows 2 to 5 and 9 equal the POSITIVE rows with the same operation, except at
		// ancestor steps 6 and 7, which use ancestor-or-self here.
		_matrix[2][2][0] = more(axSF);
		_matrix[2][2][1] = more(axSF);		
		_matrix[2][2][2] = more(axSF,axPF);
		_matrix[2][2][3] = more(axSF,axPF);
		_matrix[2][2][4] = more(axDOS);
		_matrix[2][2][5] = more(axDOS);
		_matrix[2][2][8] = more(axSF,axPF,axFSF);
		_matrix[2][2][9] = more(axSF,axPF,axFSF);
		_matrix[2][2][10] = more(axSF,axPF,axPSF);
		_matrix[2][2][11] = more(axSF,axPF,axPSF);
		_matrix[2][2][6] = more(axAOS);
		_matrix[2][2][7] = more(axAOS);
		_matrix[2][2][16] = none();
		_matrix[2][2][17] = more(axSF);
		_matrix[2][2][12] = more(axSF);
		_matrix[2][2][13] = more(axSF);
		_matrix[2][2][14] = more(axSF);
		_matrix[2][2][15] = more(axSF);
		_matrix[2][2][18] = more(axAOS); 
		_matrix[2][2][19] = more(axAOS); 
		_matrix[2][2][20] = more(axDOS);
		_matrix[2][2][21] = more(axDOS);
		
		_matrix[2][3][0] = more(axSF);
		_matrix[2][3][1] = more(axSF);		
		_matrix[2][3][2] = more(axSF,axPF);
		_matrix[2][3][3] = more(axSF,axPF);
		_matrix[2][3][4] = more(axDOS);
		_matrix[2][3][5] = more(axDOS);
		_matrix[2][3][8] = more(axSF,axPF,axFSF);
		_matrix[2][3][9] = more(axSF,axPF,axFSF);
		_matrix[2][3][10] = more(axSF,axPF,axPSF);
		_matrix[2][3][11] = more(axSF,axPF,axPSF);
		_matrix[2][3][6] = more(axAOS);
		_matrix[2][3][7] = more(axAOS);
		_matrix[2][3][16] = none();
		_matrix[2][3][17] = more(axSF);
		_matrix[2][3][12] = more(axSF);
		_matrix[2][3][13] = more(axSF);
		_matrix[2][3][14] = more(axSF);
		_matrix[2][3][15] = more(axSF);
		_matrix[2][3][18] = more(axAOS); 
		_matrix[2][3][19] = more(axAOS); 
		_matrix[2][3][20] = more(axDOS);
		_matrix[2][3][21] = more(axDOS);
		
		_matrix[2][4][0] = more(axSF);
		_matrix[2][4][1] = more(axSF);		
		_matrix[2][4][2] = more(axSF,axPF);
		_matrix[2][4][3] = more(axSF,axPF);
		_matrix[2][4][4] = more(axDOS);
		_matrix[2][4][5] = more(axDOS);
		_matrix[2][4][8] = more(axSF,axPF,axFSF);
		_matrix[2][4][9] = more(axSF,axPF,axFSF);
		_matrix[2][4][10] = more(axSF,axPF,axPSF);
		_matrix[2][4][11] = more(axSF,axPF,axPSF);
		_matrix[2][4][6] = more(axAOS);
		_matrix[2][4][7] = more(axAOS);
		_matrix[2][4][16] = none();
		_matrix[2][4][17] = more(axSF);
		_matrix[2][4][12] = more(axSF);
		_matrix[2][4][13] = more(axSF);
		_matrix[2][4][14] = more(axSF);
		_matrix[2][4][15] = more(axSF);
		_matrix[2][4][18] = more(axAOS); 
		_matrix[2][4][19] = more(axAOS); 
		_matrix[2][4][20] = more(axDOS);
		_matrix[2][4][21] = more(axDOS);
		
		_matrix[2][5][0] = more(axSF,axCF);
		_matrix[2][5][1] = more(axSF,axCF);		
		_matrix[2][5][2] = more(axSF,axPF);
		_matrix[2][5][3] = more(axSF,axPF);
		_matrix[2][5][4] = more(axDOS);
		_matrix[2][5][5] = more(axDOS);
		_matrix[2][5][8] = more(axSF,axPF,axFSF);
		_matrix[2][5][9] = more(axSF,axPF,axFSF);
		_matrix[2][5][10] = more(axSF,axPF,axPSF);
		_matrix[2][5][11] = more(axSF,axPF,axPSF);
		_matrix[2][5][6] = more(axAOS);
		_matrix[2][5][7] = more(axAOS);
		_matrix[2][5][16] = none();
		_matrix[2][5][17] = more(axSF);
		_matrix[2][5][12] = more(axSF);
		_matrix[2][5][13] = more(axSF);
		_matrix[2][5][14] = more(axSF);
		_matrix[2][5][15] = more(axSF);
		_matrix[2][5][18] = more(axAOS); 
		_matrix[2][5][19] = more(axAOS); 
		_matrix[2][5][20] = more(axDOS);
		_matrix[2][5][21] = more(axDOS);
		
		// DELETE matches this table's INSERT_INTO row except at the child steps, which give child
		// instead of self.
		_matrix[2][6][0] = more(axCF);
		// This is the only non-wildcard template in the NODE_DESTABILIZER table.
		_matrix[2][6][1] = more(axCFL);		
		_matrix[2][6][2] = more(axSF,axPF);
		_matrix[2][6][3] = more(axSF,axPF);
		_matrix[2][6][4] = more(axDOS);
		_matrix[2][6][5] = more(axDOS);
		_matrix[2][6][8] = more(axSF,axPF,axFSF);
		_matrix[2][6][9] = more(axSF,axPF,axFSF);
		_matrix[2][6][10] = more(axSF,axPF,axPSF);
		_matrix[2][6][11] = more(axSF,axPF,axPSF);
		_matrix[2][6][6] = more(axAOS);
		_matrix[2][6][7] = more(axAOS);
		_matrix[2][6][16] = none();
		_matrix[2][6][17] = more(axSF);
		_matrix[2][6][12] = more(axSF);
		_matrix[2][6][13] = more(axSF);
		_matrix[2][6][14] = more(axSF);
		_matrix[2][6][15] = more(axSF);
		_matrix[2][6][18] = more(axAOS); 
		_matrix[2][6][19] = more(axAOS); 
		_matrix[2][6][20] = more(axDOS);
		_matrix[2][6][21] = more(axDOS);
		
		_matrix[2][7][0] = none();
		_matrix[2][7][1] = more(axCF);		
		_matrix[2][7][2] = none();
		_matrix[2][7][3] = more(axPF);
		_matrix[2][7][4] = none();
		_matrix[2][7][5] = more(axDNF);
		_matrix[2][7][8] = none();
		_matrix[2][7][9] = more(axFSF);
		_matrix[2][7][10] = none();
		_matrix[2][7][11] = more(axPSF);	
		_matrix[2][7][6] = none();
		// Unlike the other non-empty NODE rows, RENAME keeps the strict ancestor axis for
		// ANCESTOR_NODENAME, exactly as in the POSITIVE table.
		_matrix[2][7][7] = more(axAF);
		_matrix[2][7][16] = none();
		_matrix[2][7][17] = more(axSF);
		_matrix[2][7][12] = none();
		_matrix[2][7][13] = more(axFF);
		_matrix[2][7][14] = none();
		_matrix[2][7][15] = more(axPF2);
		_matrix[2][7][18] = none(); 
		_matrix[2][7][19] = more(axAOS); 
		_matrix[2][7][20] = none();
		_matrix[2][7][21] = more(axDOS);
		
		_matrix[2][8][0] = none();
		_matrix[2][8][1] = none();		
		_matrix[2][8][2] = none();
		_matrix[2][8][3] = none();
		_matrix[2][8][4] = none();
		_matrix[2][8][5] = none();
		_matrix[2][8][8] = none();
		_matrix[2][8][9] = none();
		_matrix[2][8][10] = none();
		_matrix[2][8][11] = none();
		_matrix[2][8][6] = none();
		_matrix[2][8][7] = none();
		_matrix[2][8][16] = none();
		_matrix[2][8][17] = none();
		_matrix[2][8][12] = none();
		_matrix[2][8][13] = none();
		_matrix[2][8][14] = none();
		_matrix[2][8][15] = none();
		_matrix[2][8][18] = none(); 
		_matrix[2][8][19] = none(); 
		_matrix[2][8][20] = none();
		_matrix[2][8][21] = none();
		
		// GENERIC and REPLACE are the only NODE rows whose child steps yield both self and child.
		_matrix[2][9][0] = more(axSF,axCF);
		_matrix[2][9][1] = more(axSF,axCF);		
		_matrix[2][9][2] = more(axSF,axPF);
		_matrix[2][9][3] = more(axSF,axPF);
		_matrix[2][9][4] = more(axDOS);
		_matrix[2][9][5] = more(axDOS);
		_matrix[2][9][8] = more(axSF,axPF,axFSF);
		_matrix[2][9][9] = more(axSF,axPF,axFSF);
		_matrix[2][9][10] = more(axSF,axPF,axPSF);
		_matrix[2][9][11] = more(axSF,axPF,axPSF);
		_matrix[2][9][6] = more(axAOS);
		_matrix[2][9][7] = more(axAOS);
		_matrix[2][9][16] = none();
		_matrix[2][9][17] = more(axSF);
		_matrix[2][9][12] = more(axSF);
		_matrix[2][9][13] = more(axSF);
		_matrix[2][9][14] = more(axSF);
		_matrix[2][9][15] = more(axSF);
		_matrix[2][9][18] = more(axAOS); 
		_matrix[2][9][19] = more(axAOS); 
		_matrix[2][9][20] = more(axDOS);
		_matrix[2][9][21] = more(axDOS);
	}
	
	/**
	 * Each call builds a new array, so cells never alias each other and a write into one cell's
	 * array never shows in another.
	 */
	private static String[] more(String axis)
	{
		String[] axes = {axis}; 
		return axes;
	}
	
	/**
	 * The order of templates inside a cell has no effect on Get, which merges them into a set.
	 */
	private static String[] more(String axis1, String axis2)
	{
		String[] axes = {axis1, axis2}; 
		return axes;
	}
	
	/**
	 * Three templates is the most any cell holds. Every three-template cell pairs self and parent
	 * with a sibling axis.
	 */
	private static String[] more(String axis1, String axis2, String axis3)
	{
		String[] axes = {axis1, axis2, axis3}; 
		return axes;
	}
	
	/**
	 * This returns a new zero-length array, not null, so Get's loop adds nothing for an empty
	 * cell. A cell set to none() therefore behaves differently from a cell never assigned, which
	 * stays null.
	 */
	private static String[] none()
	{
		String[] axes = {}; 
		return axes;
	}
}
