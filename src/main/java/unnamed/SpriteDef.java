/*
 * Parses one character definition from a DataInputStream. It reads the name and stats, a text,
 * three skill slots looked up through Actor.resources, gold, flags, and the movement, animation
 * and hitbox tables. Values read and discarded keep the stream aligned, so the read order must
 * match the record exactly. An IOException is printed and leaves the later fields at their
 * defaults.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteDef
{	
	public String text;
	public int id;
	public String name;
	public short level;
	public boolean solid;
	public boolean flipped; 
	public short speed;
	public short attack;
	public short defense;
	public short maxHp;
	public short hp;
	public short mp;
	public short maxMp;
	public short exp;
	public byte kind;
	public short str;
	public short agi;
	public short intel;
	public short luck;
	public short gold;
	public int flags;
	
	public SkillData[] frames;
	private byte[] skillFlags;
	public int[][] frameCells;
	private byte[][] hitBoxes;
	private byte[][] moveData;
	
	/**
	 * The id comes from the caller; it is not read from the stream.
	 */
	public SpriteDef(int id, DataInputStream ds)
	{		
		text = "";
		this.id = id;
		readFrom(ds);
	}
	
	public SpriteDef()
	{
	}
	
	private void readFrom(DataInputStream ds)
	{
		int skillId = 0;
		// There are always three skill slots. A negative id leaves its slot null, and the flag
		// byte is read in either case.
		frames = new SkillData[3];
		skillFlags = new byte[3];
		
		// The index of the shared Actor.resources is changed here. Other users of it see the -1.
		ResourceManager resources = Actor.resources;
		resources.setIndex(-1);
		
		try
		{
			name = ds.readUTF();
			level = ds.readShort();
			solid = ds.readBoolean();
			ds.readBoolean();
			flipped = ds.readBoolean();
			ds.readByte();
			speed = ds.readShort();
			attack	= ds.readShort();
			defense = ds.readShort();
			maxHp = ds.readShort();
			ds.readShort();
			ds.readShort();
			str	= ds.readShort();
			agi	= ds.readShort();
			intel = ds.readShort();
			luck = ds.readShort();
			kind = ds.readByte();
			
			ds.readShort();			//unused short
			hp = ds.readShort();
			mp = ds.readShort();
			maxMp = ds.readShort();
			exp = ds.readShort();
			ds.readShort();			//unused short
			
			//extra text
			text = ds.readUTF();
			
			//skills
			for (int i = 0; i < frames.length; i ++)
			{
				skillId = ds.readInt();
				if (skillId >= 0)
					frames[i] = resources.getSkill(skillId, true);
				
				skillFlags[i] = ds.readByte();
			}
			
			//gold
			gold = ds.readShort();
			
			flags = ds.readInt();
			
			//frame movements
			int count = ds.readByte();
			// The count is a byte, and each movement row is two bytes.
			moveData = new byte[count][2];
			for (int i = 0; i < moveData.length; i ++)
			{
				ds.read(moveData[i]);
			}
			
			//animation data
			count = ds.readByte();
			// Each animation row is two ints.
			frameCells = new int[count][2];
			for (int i = 0; i < frameCells.length; i ++)
			{
				for (int j = 0; j < 2; j ++)
					frameCells[i][j] = ds.readInt();
			}
			
			//hitbox data
			count = ds.readByte();
			// Each hitbox row is three bytes.
			hitBoxes = new byte[count][3];
			for (int i = 0; i < hitBoxes.length; i ++)
			{
				ds.read(hitBoxes[i]);
			}
			
			//skip trailing fields
			ds.readByte();
			ds.readShort();
			ds.readShort();
			
			System.gc();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
