package com.pritatra.makercollageben.stickers;

/**
 * Links a sticker view to an integer position; the no-argument constructor leaves the view null.
 */
public class StickerData
{
	public ClgSingleFingerView singlefview;
	public int pos;
	 
	public StickerData()
	{
		
	}
	public StickerData(ClgSingleFingerView singlefview,int pos)
	{
		this.singlefview = singlefview;
		this.pos = pos;
	}
	
}
