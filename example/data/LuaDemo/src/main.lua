local GameScene = require("sc")
local hero = cc.Sprite:createWithSpriteFrameName("he")
