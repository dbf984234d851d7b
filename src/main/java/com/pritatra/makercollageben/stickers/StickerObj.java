package com.pritatra.makercollageben.stickers;

/**
 * Holds a sticker's path together with its integer X and Y coordinates.
 */
public class StickerObj
{
	public int StickerX,StickerY;
	public String StickerPath;

	public StickerObj(String Path,int x,int y)
	{
		this.StickerPath = Path;
		this.StickerX=x;
		this.StickerY=y;
	}
}
