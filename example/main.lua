-- An example game: it uses every call of the plug-in and prints each event that its listener hears.
local admob = require "plugin.admob.wasabi"

local BANNER = "example-banner"
local VIDEO = "example-rewarded-video"
local INTERSTITIAL = "example-interstitial"

-- How many times each type of ad has loaded: the first load is shown, the reloads are not.
local loads = {}

local function listener(event)
  local fields = {}
  for key, value in pairs(event) do
    fields[#fields + 1] = key .. "=" .. tostring(value)
  end
  table.sort(fields)
  print("event: {" .. table.concat(fields, ", ") .. "}")

  if event.phase == "init" then
    print("isBannerLoaded before its load: " .. tostring(admob.isBannerLoaded{unitId = BANNER}))
    admob.loadBanner{unitId = BANNER, size = "banner"}
    admob.loadRewardedVideo{unitId = VIDEO}
    admob.loadInterstitialVideo{unitId = INTERSTITIAL}
    print("getDpWidth: " .. admob.getDpWidth())
  elseif event.phase == "onAdLoaded" then
    loads[event.type] = (loads[event.type] or 0) + 1
    if event.type == "banner" then
      print("isBannerLoaded: " .. tostring(admob.isBannerLoaded{unitId = BANNER}))
      if loads.banner == 1 then
        admob.showBanner{unitId = BANNER, positionY = "bottom", fadeTime = 300, dpX = 0}
      end
    elseif event.type == "rewardedVideo" then
      print("isRewardedVideoLoaded: " .. tostring(admob.isRewardedVideoLoaded{unitId = VIDEO}))
      if loads.rewardedVideo == 1 then
        admob.showRewardedVideo{unitId = VIDEO}
      end
    elseif event.type == "interstitial" then
      print("isInterstitialVideoLoaded: " .. tostring(admob.isInterstitialVideoLoaded{unitId = INTERSTITIAL}))
      if loads.interstitial == 1 then
        admob.showInterstitialVideo{unitId = INTERSTITIAL}
      end
    end
  elseif event.phase == "onAdShown" and event.type == "banner" then
    admob.hideBanner{unitId = BANNER, fadeTime = 500}
  end
end

admob.init(listener, {appId = "example-app-id", contentWidth = 640, contentHeight = 1136})
