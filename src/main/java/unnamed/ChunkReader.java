/*
 * Finds a named chunk in a packed stream, whose header is a short entry count followed by a UTF
 * name and an int length per entry. On a match it skips that entry's length and returns, leaving
 * the shared stream at that position.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 載入分塊物件檔案
 */
public final class ChunkReader
{
	public DataInputStream stream;

	/**
	 * 在封包中尋找指定分塊，並將串流定位到其資料
	 * @param stream 分塊檔案封包資料
	 * @param chunk 欲尋找之目標分塊檔案名稱
	 */
	public ChunkReader(DataInputStream stream, String chunk)
	{
		this.stream = stream;
		try
		{
			int chunks = stream.readShort();
			for (int i = 0; i < chunks; ++i)
			{
				String name = stream.readUTF();
				int len = stream.readInt();
				if (name.equals(chunk))
				{
					stream.skipBytes(len);
					return;
				}
			}
		}
		catch (Exception x)
		{
			// A read failure is only printed, so the stream is left wherever reading stopped.
			x.printStackTrace();
		}
	}

	public final void close()
	{
		try
		{
			stream.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

}
