package com.zenneTia.animation;

import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.timing.FrameTimer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An animated sprite that supports rotation, with no pixel loss from longer or 
 * wider frames rotating.  This can be used to rotate indicators, such as turrets
 * or buttons.  The support here including rotation animation the same way frames
 * provide animation.
 * 
 * It is important to remember the AnchorPoint for each frame will need to be
 * adjusted, so that a common position is located for the origin for a rotated
 * {@link Sprite}.  If the anchor values are not set properly the sprite will flip
 * as the angle passes through zero.
 */
public class RotatingSprite extends ClipSprite
{
    private float currentAngle;
    private float targetAngle;
	public float speed;
    public float angle;
    
    public float pivotX;
    public float pivotY;
    
	/**
	 * Create a new {@link AnimatedSprite}, with the assigned name.
	 * 
	 * @param filename animation fileName needs to be provided from the resources
	 * folder by default
	 * @param imagePath image name needs to be provided from the textures
	 * folder by default
	 */
    public RotatingSprite(String filename, String imagePath)
    {
		super(filename, imagePath);
		if ((sheet != null) && (sheet.elements != null))
        {   
			int count = sheet.elements.length;
			
			for (int i = 0; i < count; i++) 
			{
				// Every element is set to rotate; the sheet may come from a shared cache, so other
				// sprites using it are affected too.
				sheet.elements[i].setRotated(true);
			}
			
        }
	}

    /**
     * Sets the specified angle to all elements of the sprite.
     * 
     * @param angle in degrees, with 45 for a 45 degree angle
     */
    private void applyAngle(float angle)
    {
    	if ((sheet != null) && (sheet.elements != null)) 
        {   
        	// number of elements
            int count = sheet.elements.length;

            for (int i = 0; i < count; i++)
            {
                sheet.elements[i].setRotation(angle);
            }
        }
    }

    /**
     * Sets the speed the angle changes in degrees per second.
     * 
     * @param speed in degrees per second
     */
    public void setSpeed(float speed) 
    {
        this.speed = speed;
    }
    
    /**
     * Sets the rotation pivot of the frames representing the rotating segment.
     * 
     * @param pivotX Vector for the rotation center
     * @param pivotY Vector for the rotation center
     */
    public void setPivot(float pivotX, float pivotY)
    {
    	this.pivotX = pivotX;
    	this.pivotY = pivotY;
    	
    	if ((sheet != null) && (sheet.elements != null)) 
        {           
    		int count = sheet.elements.length;

            for (int i = 0; i < count; i++) 
            {
            	sheet.elements[i].setPivot(this.pivotX, this.pivotY);
            } 
        }
    }
    
    
	@Override
	public void advance(long millis) 
	{
		if ((this.speed > 0) && (this.targetAngle != this.angle)) 
        {
            if (this.targetAngle > this.currentAngle) 
            {
                // Differences over 180 degrees are wrapped so rotation takes the shorter way
                // round.
                if (this.targetAngle - this.currentAngle > 180.0f) 
                {
                    this.currentAngle += 360.0f;
                    while (this.currentAngle - this.targetAngle > 180.0f) 
                    {
                    	// Steps of 360 keep currentAngle no more than 180 degrees above the target.
                    	this.currentAngle -= 360.0f;
                    }
                }
            } 
            else if (this.currentAngle - this.targetAngle > 180.0f) 
            {
            	this.currentAngle -= 360.0f;
                while (this.currentAngle < -360.0f)
                {
                	this.currentAngle += 720f;
                }
            }
            
          //this angle must be adjusted to the elapsed time since the
            //last frame
            float step = FrameTimer.scale(this.speed);
            if (this.targetAngle > this.currentAngle)
            {
            	this.currentAngle += step;
                // Clamped so the angle stops exactly on the target instead of overshooting.
                if (this.targetAngle < this.currentAngle)
                {
                	this.currentAngle = this.targetAngle;
                }
            } 
            else 
            {
            	this.currentAngle -= step;
                if (this.targetAngle > this.currentAngle)
                {
                	this.currentAngle = this.targetAngle;
                }
            }
            this.angle = this.currentAngle;
            applyAngle(this.angle);
        }
	}

	@Override
	public void draw(GL10 gl) 
	{
		if (gl == null) return;
		
		// Keeps position and size current; set only updates scale when they changed.
		this.set(left, top, width, height);

        sheet.texture.bind(gl, false);
        
        int state = getState();

        if (sheet.spriteContext != null) 
        {
            sheet.spriteContext.draw(gl);
        }
        
        for (int i = super.firstCell; i < super.endCell; i++)
        {
        	//get cell values from sprite animation:
            short elementIndex = sheet.cells[i][0];
            short cellX = sheet.cells[i][1];
            short cellY = sheet.cells[i][2];
            short transformIndex = sheet.cells[i][3];
            
          //skip cells with the lowest bit set
            if ((transformIndex & 1) == 0) 
            {
                int cellOrientation = (transformIndex & 7) >> 1;

                Sprite element = sheet.elements[elementIndex];

                TextureRegion region = element.getTexture();
                
                // Equal values give 0, two non-zero differing ones give 3, otherwise their sum, as
                // in the base draw.
                switch (cellOrientation == state ? 0
                		: 	(cellOrientation != 0 
                			&& state != 0) 
                			? 3
                			: cellOrientation + state 
                	)
                {
                case 1:
                    element.setOrientation(1);
                    break;
                case 2:
                    element.setOrientation(2);
                    break;
                case 3:
                    element.setOrientation(3);
                    break;
                case 0:
                	element.setOrientation(0);
                default:
                	break;
                }
                
                // The matrix is saved per element so each element's rotation does not affect the
                // next.
                gl.glPushMatrix();

	            //if the sprite is scaled
	            if (scaled) 
	            {
	            	float left = cellX * scaleX;
	                float top = cellY * scaleY;
	                
	                // The pivot is made relative to the cell, so all cells turn around the same
	                // sprite point.
	                element.setPivot(pivotX -left, pivotY -top);
	                element.setRect(left + super.left, top + super.top, region.atlasWidth * scaleX, region.atlasHeight * scaleY);  
	                //draw the element
	                element.draw(gl, false);  
	            } 
	            else 
	            {
	            	element.setPivot(pivotX -cellX, pivotY -cellY);
	                element.setRect(super.left + cellX, super.top + cellY, region.atlasWidth, region.atlasHeight);    
	            	//draw the element
	                element.draw(gl, false);  
	            }
	            
                gl.glPopMatrix();
            }
        }
	}
	
	
    public void setAngle(float angle) 
	{
    	this.targetAngle = angle;	
    	// The target is kept in [0, 360]; angle and currentAngle keep the raw value.
    	while(this.targetAngle > 360.0f) { this.targetAngle-= 360.0f; }
    	while(this.targetAngle < 0.0f) { this.targetAngle+= 360.0f; }
    	
    	this.angle = angle;
    	applyAngle(this.angle);
    	
    	this.currentAngle = angle;
	}
	
	public void setTargetAngle(float f)
    {
        this.targetAngle = f;
        while (this.targetAngle > 360.0f)
        {
        	this.targetAngle -= 360.0f;
        }
        while (this.targetAngle < 0.0f)
        {
        	this.targetAngle += 360.0f;
        }
        
        // With zero speed the angle is applied at once because advance does nothing.
        if (this.speed == 0) 
        {
            this.angle = f;
            applyAngle(this.angle);
            this.currentAngle = f;
        } 
        else if ((int) this.targetAngle == (int) this.angle)
        {
        	this.currentAngle = f;
        }
    } 
}
